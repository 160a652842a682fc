/*
 * Fetches songs and song categories from the remote API with Retrofit and returns each result as a
 * new LiveData that is filled later. toSong turns song DTOs into Song entities. A background
 * thread then copies the downloaded and favourite flags over from rows already in SongDao,
 * replaces the table's contents and only then posts the list. Categories are converted and posted
 * without touching the database, and getAllSongs and getSongsByType read only from SongDao.
 */
package app.repository;

import javax.inject.Inject;
import javax.inject.Singleton;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config.AppParams;
import app.data.dao.SongDao;
import app.network.ApiClient;
import app.network.ApiResponse;
import app.network.MusicApi;
import app.network.MusicTypeDto;
import app.network.SongDto;

import com.obvetro.atsong.data.model.MusicType;
import com.obvetro.atsong.data.model.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 音乐仓库类
 * 管理从API获取的音乐数据
 */
@Singleton
public class MusicRepository {
    public static final String TAG = "MusicRepository";
    public static final String BASE_URL = "https://music.example";
    
    /**
     * Taken from ApiClient in the constructor rather than injected, so SongDao is the only
     * dependency passed in through the Dagger factory.
     */
    public final MusicApi apiService;
    public final SongDao songDao;
    
    @Inject
    public MusicRepository(SongDao songDao) {
        this.songDao = songDao;
        this.apiService = ApiClient.getMusicApi();
    }
    
    /**
     * 将SongDto转换为Song实体
     */
    public final Song toSong(SongDto dto) {
        // Each call builds a new entity: only name, type and the two URLs come from the DTO, and
        // every other field gets a fixed default.
        Song song = new Song();
        song.setName(dto.getName());
        song.setType(dto.getType());
        
        // 拼接完整的URL
        String imageUrl = BASE_URL + dto.getImageUrl();
        // Plain concatenation with no separator handling, so a relative path /a.mp3 becomes
        // BASE_URL followed directly by /a.mp3; playUrl below reuses this full music URL.
        String musicUrl = BASE_URL + dto.getMusicUrl();
        song.setImageUrl(imageUrl);
        song.setMusicUrl(musicUrl);
        
        // 设置默认值
        song.setPlayUrl(musicUrl);
        // Fixed placeholders; downloaded and favourite start false and are switched on later by
        // saveSongs only when the name matches a stored row.
        song.setArtist("未知艺术家");
        song.setAlbum("");
        song.setFavorite(false);
        song.setDownloaded(false);
        song.setDuration(0L);
        song.setCreateTime(System.currentTimeMillis());
        
        return song;
    }
    
    /**
     * 获取音乐列表
     */
    public LiveData<List<Song>> fetchMusicList() {
        // Each call makes its own LiveData, so a caller observes only its own request and no
        // earlier result is cached here.
        MutableLiveData<List<Song>> musicListLiveData = new MutableLiveData<>();

        // 获取配置的APP凭证
        String appId = AppParams.getAppId();
        String appSecret = AppParams.getAppSecret();

        // 调用API获取音乐列表
        apiService.getMusicList(appId, appSecret).enqueue(new Callback<ApiResponse<List<SongDto>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<SongDto>>> call,
                                 Response<ApiResponse<List<SongDto>>> response) {
                // An HTTP error status or an empty body goes to the outer else and posts an empty
                // list, so observers cannot tell a failed request from an empty catalogue.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<SongDto>> apiResponse = response.body();
                    // A well-formed reply can still report failure through isSuccess or carry null
                    // data, and that case also posts an empty list.
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        // 转换DTO为实体并保存到数据库
                        List<SongDto> songDtos = apiResponse.getData();
                        List<Song> songs = new ArrayList<>();

                        // An empty data list gives an empty songs list, which still goes through
                        // saveSongs and so clears the stored table.
                        for (SongDto dto : songDtos) {
                            songs.add(toSong(dto));
                        }
                        
                        // 在后台线程保存到数据库
                        // Posted from the save thread once saveSongs has set the downloaded and
                        // favourite flags, so observers never see these Song objects half-updated.
                        new Thread(() -> {
                            saveSongs(songs);
                            musicListLiveData.postValue(songs);
                        }).start();
                        // Logged before the save thread finishes, so this count says nothing about
                        // whether the database write succeeded.
                        Log.d(TAG, "成功获取音乐列表: " + songs.size() + " 首");
                    } else {
                        Log.e(TAG, "API返回错误: " + apiResponse.getMessage());
                        // 返回空列表
                        musicListLiveData.postValue(new ArrayList<>());
                    }
                } else {
                    Log.e(TAG, "获取音乐列表失败: " + response.code());
                    // 返回空列表
                    musicListLiveData.postValue(new ArrayList<>());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<SongDto>>> call, Throwable t) {
                Log.e(TAG, "网络请求失败", t);
                  // 返回空列表
                musicListLiveData.postValue(new ArrayList<>());
            }
            
            /**
             * 保存音乐列表到数据库
             */
            public final void saveSongs(List<Song> songs) {
                //检查新的列表中是否有已经下载过、收藏过的，如果有，设置成已经下载、已收藏
                // Downloaded names must be read before deleteAll, which removes the rows they come
                // from. Matching is by name only, so songs sharing a name are all flagged.
                Set<String> nameSet = new HashSet<>(songDao.getDownloadedNames());
                Set<String> favoriteSet = new HashSet<>(songDao.getFavoriteNames());
                // Every row is removed, including songs the server no longer returns, so those
                // songs and their flags are dropped from the table.
                songDao.deleteAll();
                for (Song song : songs) {
                    if (nameSet.contains(song.getName())) {
                        song.setDownloaded(true);
                    }
                    // The favourite check is separate from the downloaded check, so a song can
                    // come back with either flag, both or neither.
                    if (favoriteSet.contains(song.getName())) {
                        song.setFavorite(true);
                    }
                }

                
                // The insert runs after the flags are set, so stored rows keep the restored
                // downloaded and favourite state.
                songDao.insertAll(songs.toArray(new Song[0]));
                Log.d(TAG, "成功保存 " + songs.size() + " 首歌曲到数据库");
            }
        });
        
        return musicListLiveData;
    }
    
    /**
     * 获取音乐分类列表
     */
    public LiveData<List<MusicType>> fetchMusicTypes() {
        // Follows the same request flow as fetchMusicList, but the result is posted straight from
        // the callback and nothing is written to SongDao.
        MutableLiveData<List<MusicType>> musicTypesLiveData = new MutableLiveData<>();
        
        // 获取配置的APP凭证
        String appId = AppParams.getAppId();
        String appSecret = AppParams.getAppSecret();
        
        // 调用API获取音乐分类列表
        apiService.getMusicTypeList(appId, appSecret).enqueue(new Callback<ApiResponse<List<MusicTypeDto>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<MusicTypeDto>>> call, 
                                 Response<ApiResponse<List<MusicTypeDto>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<MusicTypeDto>> apiResponse = response.body();
                    // Null data or a failed status posts an empty list, as do HTTP errors and
                    // onFailure below.
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        // 转换DTO为实体
                        List<MusicTypeDto> dtos = apiResponse.getData();
                        List<MusicType> musicTypes = new ArrayList<>();
                        
                        for (MusicTypeDto dto : dtos) {
                            // Only id and name are copied, and categories keep the order of the
                            // server's list.
                            musicTypes.add(new MusicType(dto.getId(), dto.getName()));
                        }

                        musicTypesLiveData.postValue(musicTypes);
                        Log.d(TAG, "成功获取音乐分类: " + musicTypes.size() + " 个");
                    } else {
                        Log.e(TAG, "API返回错误: " + apiResponse.getMessage());
                        musicTypesLiveData.postValue(new ArrayList<>());
                    }
                } else {
                    Log.e(TAG, "获取音乐分类失败: " + response.code());
                    musicTypesLiveData.postValue(new ArrayList<>());
                }
            }
            
            @Override
            public void onFailure(Call<ApiResponse<List<MusicTypeDto>>> call, Throwable t) {
                Log.e(TAG, "网络请求失败", t);
                musicTypesLiveData.postValue(new ArrayList<>());
            }
        });
        
        return musicTypesLiveData;
    }
    
    /**
     * 从本地数据库获取所有歌曲
     */
    public LiveData<List<Song>> getAllSongs() {
        // Reads stored rows from SongDao rather than the network, so it shows what the last
        // saveSongs call inserted.
        return songDao.getAllSongs();
    }
    
    /**
     * 根据类型获取歌曲
     */
    public LiveData<List<Song>> getSongsByType(int typeId) {
        return songDao.getSongsByType(typeId);
    }
}
