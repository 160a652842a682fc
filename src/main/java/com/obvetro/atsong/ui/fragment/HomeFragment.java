/*
 * Home screen that lists the songs from the repository's local song stream, with category filter
 * buttons and a button that plays a random "daily picks" queue. The three repository streams
 * (local songs, remote list, categories) are observed with the view lifecycle owner, so delivery
 * stops when the view is destroyed. Each non-empty local delivery refills allSongsCache, and the
 * list shown is always derived from that cache and selectedTypeId. Daily picks are drawn once from
 * the first non-empty cache. Playback hands a playlist to the host MainActivity's player and then
 * opens FullScreenPlayerActivity.
 */
package com.obvetro.atsong.ui.fragment;

import app.repository.MusicRepository;
import base.ScreenFragment;
import entry.FragmentEntry;
import javax.inject.Inject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.MusicType;
import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.databinding.FragmentHomeBinding;
import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.ui.activity.FullScreenPlayerActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.adapter.SongAdapter;
import com.obvetro.atsong.ui.viewmodel.SongViewModel;

import tracker.ViewTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.SongActions;

@FragmentEntry
public class HomeFragment extends ScreenFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it must only be read while the view
     * exists.
     */
    public FragmentHomeBinding binding;
    public SongViewModel viewModel;
    public SongAdapter adapter;
    /**
     * Stays null when the host is not a MainActivity or the host has no player yet; playDailyPicks
     * re-reads it before every use.
     */
    public MusicPlayer player;

    @Inject
    public MusicRepository repository;

    /**
     * Holds the last non-empty category list; refreshTypeButtons matches buttons against it by
     * name and id.
     */
    public List<MusicType> types = new ArrayList<>();
    /**
     * Kept across database updates, so onSongsChanged reapplies the current filter to each new
     * delivery.
     */
    public int selectedTypeId = -1; // -1 = All

    // 所有本地歌曲缓存
    public List<Song> allSongsCache = new ArrayList<>();
    
    // 每日精选歌曲
    public List<Song> dailyPicks = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The song observer is registered here before setupRecycler creates the adapter. LiveData
        // only delivers to started observers, so the first delivery arrives after the adapter
        // exists.
        initViewModel();
        setupRecycler();
        bindClicks();
        observeTypes();
        setupPlaceholder();
        observeApiSongs(); // 监听API加载结果
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewTracker.track(requireActivity(), binding.trackedView, "home_fragment");
    }

    private void initViewModel() {
        // The ViewModel is scoped to this fragment, so it survives configuration changes but is
        // not shared with other screens.
        viewModel = new ViewModelProvider(this).get(SongViewModel.class);
        
        // 获取全局播放器
        if (getActivity() instanceof MainActivity) {
            player = ((MainActivity) getActivity()).getPlayer();
        }

        // 监听本地数据库中的歌曲
        repository.getAllSongs().observe(getViewLifecycleOwner(), this::onSongsChanged);
    }

    /**
     * Null or empty deliveries are only logged, so the list keeps its previous contents. Daily
     * picks are built only while dailyPicks is still empty, so later database changes do not
     * reshuffle them.
     */
    private void onSongsChanged(List<Song> songs) {
        Log.d("HomeFragment", "数据库观察者触发: songs=" + (songs != null ? songs.size() : "null"));
        
        if (songs != null && !songs.isEmpty()) {
            // 更新缓存
            allSongsCache.clear();
            allSongsCache.addAll(songs);
            
            // 精选列表为空时生成每日精选歌曲
            if (dailyPicks.isEmpty()) {
                // With 25 cached songs this picks 10 at random; with 6 songs all 6 are copied in
                // their existing order.
                dailyPicks = buildDailyPicks(allSongsCache, 10);
                Log.d("HomeFragment", "生成每日精选歌单: " + dailyPicks.size() + " 首");
            }
            
            Log.d("HomeFragment", "allSongsCache更新: " + allSongsCache.size() + " 首, selectedTypeId=" + selectedTypeId);
            
            // 应用当前过滤
            if (selectedTypeId != -1) {
                // filterByType submits its own filtered list to the adapter, so this branch needs
                // no submitList call.
                filterByType(selectedTypeId);
            } else {
                // 显示所有歌曲
                List<Song> displaySongs = new ArrayList<>(allSongsCache);
                adapter.submitList(displaySongs);
                updateList(displaySongs);
                Log.d("HomeFragment", "显示所有歌曲: " + displaySongs.size() + " 首");
            }
        } else {
            Log.d("HomeFragment", "数据库为空或null");
        }
    }

    /**
     * onApiSongs never touches the adapter; the list on screen is driven only by getAllSongs.
     */
    public final void observeApiSongs() {
        repository.fetchMusicList().observe(getViewLifecycleOwner(), this::onApiSongs);
    }

    public final void observeTypes() {
        repository.fetchMusicTypes().observe(getViewLifecycleOwner(), this::onTypesLoaded);
    }

    public final void setupRecycler() {
        adapter = new SongAdapter();
        binding.rvSongs.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvSongs.setAdapter(adapter);
        adapter.setListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onSongPlay(Song song, List<Song> allSongs, int position) {
                // 通过MainActivity获取播放器
                if (getActivity() instanceof MainActivity) {
                    // The player is read at click time, so a player that became available after
                    // initViewModel is still used.
                    MusicPlayer pm = 
                        ((MainActivity) getActivity()).getPlayer();
                    if (pm != null) {
                        // The whole list supplied by the adapter becomes the queue, and position
                        // indexes into that same list.
                        pm.setPlaylist(allSongs);
                        pm.playAt(position);
                        // 打开全屏播放器
                        Intent intent = new Intent(getActivity(), FullScreenPlayerActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(requireContext(), "播放器初始化中，请稍后再试", Toast.LENGTH_SHORT).show();
                        Log.e("HomeFragment", "MusicPlayer is null");
                    }
                }
            }

            @Override
            public void onFavoriteClick(Song song) {
                viewModel.toggleFavorite(song);
            }

            @Override
            public void onMoreClick(Song song) {
                // 显示歌曲操作菜单
                SongActions.show(requireContext(), song);
            }
        });
    }

    public final void bindClicks() {
        binding.btnViewAll.setOnClickListener(this::onProfileClick);
        binding.btnPlayFeatured.setOnClickListener(this::onPlayClick);
    }

    public final void setupPlaceholder() {
        // 占位方法，暂无实现
    }

    /**
     * The failure toast appears only when the remote result is null or empty and no local songs
     * are cached. For example, with 5 cached songs an empty response shows nothing.
     */
    public final void onApiSongs(List<Song> list) {
        if (list != null && !list.isEmpty()) {
            Log.d("HomeFragment", "API加载成功: " + list.size() + " 首歌曲");
        } else {
            // 只有本地也为空时才提示错误
            if (allSongsCache.isEmpty()) {
                Toast.makeText(requireContext(), "加载音乐失败,请检查网络连接", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void onTypesLoaded(List<MusicType> list) {
        // A null or empty result leaves the existing buttons and types untouched.
        if (list == null || list.isEmpty()) return;
        types.clear();
        types.addAll(list);
        // Rebuilding from scratch keeps repeated deliveries from duplicating buttons.
        binding.categoryContainer.removeAllViews();
        // One params object is shared by every button; only the end margin (spacing_sm) is set,
        // which spaces the buttons horizontally.
        LinearLayout.LayoutParams rightMargin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightMargin.setMargins(0,0, getResources().getDimensionPixelSize(R.dimen.spacing_sm), 0);

        // All 按钮
        MaterialButton allBtn = createTypeButton("全部", -1, rightMargin, selectedTypeId == -1);
        binding.categoryContainer.addView(allBtn);

        // 从API获取的分类按钮
        for (MusicType t : types) {
            MaterialButton b = createTypeButton(t.getName(), t.getId(), rightMargin, t.getId() == selectedTypeId);
            binding.categoryContainer.addView(b);
        }
    }

    public final MaterialButton createTypeButton(String text, int id, LinearLayout.LayoutParams params, boolean selected) {
        MaterialButton b = new MaterialButton(requireContext());
        b.setText(text);
        b.setLayoutParams(params);
        b.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.radius_full));
        
        // Only selected buttons get the violet tint; unselected ones get a stroke and secondary
        // text colour instead.
        if (selected) {
            b.setBackgroundTintList(getResources().getColorStateList(R.color.violet_600));
        } else {
            b.setStrokeColor(getResources().getColorStateList(R.color.zinc_800));
            b.setTextColor(getResources().getColorStateList(R.color.text_secondary));
        }
        
        // Each lambda captures its own id, so a click reports that button's category.
        b.setOnClickListener(v -> onTypeSelected(id, v));
        return b;
    }

    /**
     * With id -1 the result is a full copy of the cache. Otherwise only exact typeId matches are
     * kept: id 3 keeps only songs whose typeId is 3. No matches submits an empty list.
     */
    public final void filterByType(int id) {
        List<Song> filtered = new ArrayList<>();
        
        // -1 表示"全部"
        if (id == -1) {
            filtered.addAll(allSongsCache);
        } else {
            for (Song s : allSongsCache) {
                if (s.getTypeId() == id) {
                    filtered.add(s);
                }
            }
        }
        
        // 更新适配器
        adapter.submitList(new ArrayList<>(filtered));
        updateList(filtered);
        
        Log.d("HomeFragment", "过滤分类ID: " + id + ", 结果: " + filtered.size() + " 首歌曲");
    }

    public final void onTypeSelected(int id, View view) {
        // The id is stored before filtering and restyling, because refreshTypeButtons reads
        // selectedTypeId.
        selectedTypeId = id;
        filterByType(id);
        refreshTypeButtons();
    }

    /**
     * When count is at least the list size, a plain copy is returned. Otherwise a copy is shuffled
     * and its first count songs are returned as a subList view of that copy, so the caller's list
     * is never reordered.
     */
    public final List<Song> buildDailyPicks(List<Song> all, int count) {
        if (all == null || all.isEmpty()) return new ArrayList<>();
        if (all.size() <= count) {
            return new ArrayList<>(all);
        }
        // 使用随机洗牌方式选择
        List<Song> pool = new ArrayList<>(all);
        Collections.shuffle(pool); // 随机打乱
        return pool.subList(0, count); // 取前count首
    }

    public final void updateList(List<Song> songs) {
        // 在普通RecyclerView列表中展示，无需额外更新
        // 列表会自动显示 rv_songs 的内容
    }

    /**
     * Buttons keep no id, so each one is matched by its text. "全部" matches when the id is -1; any
     * other button matches when a type with the selected id has exactly that name.
     */
    public final void refreshTypeButtons() {
        for (int i = 0; i < binding.categoryContainer.getChildCount(); i++) {
            View child = binding.categoryContainer.getChildAt(i);
            if (child instanceof MaterialButton) {
                MaterialButton b = (MaterialButton) child;
                String text = b.getText().toString();
                boolean isAll = text.equals("全部") && selectedTypeId == -1;
                boolean match = isAll;
                if (!match) {
                    // 匹配分类名称和ID
                    for (MusicType t : types) {
                        if (t.getId() == selectedTypeId && t.getName().equals(text)) {
                            match = true;
                            break;
                        }
                    }
                }
                
                if (match) {
                    b.setBackgroundTintList(getResources().getColorStateList(R.color.violet_600));
                    b.setTextColor(getResources().getColorStateList(android.R.color.white));
                } else {
                    // Clearing the tint removes the violet background left from an earlier
                    // selection.
                    b.setBackgroundTintList(null);
                    b.setStrokeColor(getResources().getColorStateList(R.color.zinc_800));
                    b.setTextColor(getResources().getColorStateList(R.color.text_secondary));
                }
            }
        }
    }

    public final void onProfileClick(View v) {
        // Navigation works only when hosted by MainActivity; otherwise the click does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getNavController().navigate(R.id.navigation_profile);
        }
    }

    public final void onPlayClick(View v) {
        // 直接播放每日精选歌曲
        playDailyPicks();
    }
    
    public final void playDailyPicks() {
        // The player is re-read because it may have been null when initViewModel ran.
        if (getActivity() instanceof MainActivity) {
            player = ((MainActivity) getActivity()).getPlayer();
        }
        
        // A missing player takes precedence: its message shows even when the picks are also empty.
        if (dailyPicks == null || dailyPicks.isEmpty() || player == null) {
            if (player == null) {
                Toast.makeText(requireContext(), "播放器初始化中，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                // 精选歌曲尚未生成
                Toast.makeText(requireContext(), "正在加载歌曲列表", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        
        // Add entire daily picks as a queue and open player
        player.setPlaylist(dailyPicks);
        player.playAt(0);
        Intent i = new Intent(getActivity(), FullScreenPlayerActivity.class);
        startActivity(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view hierarchy; any later access to binding would
        // throw a NullPointerException.
        binding = null;
    }
}
