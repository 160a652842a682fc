/*
 * Shows two lists on one screen, local songs and local videos, and fills them by scanning device
 * storage. Songs come from SongViewModel: scanAudio asks it to scan, and the fragment observes its
 * song list and loading flag to redraw the list, counts and spinner. Videos are queried on a
 * single-thread executor, then handed back to the main thread through handler, where
 * onVideosLoaded drops the result if the view is gone. The first onResume scans both when audio
 * permission is held. The two scan buttons go through ClickTracker into small listener classes
 * that ask for the media permission before scanning.
 */
package com.obvetro.atsong.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.data.model.VideoFile;
import com.obvetro.atsong.databinding.FragmentLocalMusicBinding;
import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.ui.activity.FullScreenPlayerActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.activity.VideoPlayerActivity;
import com.obvetro.atsong.ui.adapter.SongAdapter;
import com.obvetro.atsong.ui.adapter.VideoAdapter;
import com.obvetro.atsong.ui.viewmodel.SongViewModel;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import entry.FragmentEntry;

import base.BaseFragment;

import com.permissionx.guolindev.callback.RequestCallback;

import common.AppUtils;

import listener.ActionCallback;

import com.permissionx.guolindev.PermissionX;

import tracker.ClickTracker;

import util.DialogUtils;
import util.SongActions;
import util.VideoScanner;

/**
 * 本地音乐：展示歌曲、视频列表，点击后扫描本地音乐、视频
 */
@FragmentEntry
public class LocalMusicFragment extends BaseFragment {

	/**
	 * Main-thread handler that carries video query results back from the executor; its queue is
	 * cleared in onDestroyView so a pending result cannot reach a released binding.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public SongViewModel songViewModel;
	public MusicPlayer musicPlayer;
	public SongAdapter songAdapter;
	public VideoAdapter videoAdapter;
	public FragmentLocalMusicBinding binding;
	/**
	 * Single background thread for video queries; created in onCreate, shut down in onDestroy, and
	 * rebuilt by ensureExecutor if it was shut down.
	 */
	public ExecutorService executor;
	/**
	 * Set after the first onResume so the automatic scan runs once per fragment instance, not each
	 * time the screen is resumed.
	 */
	public boolean scanned = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		executor = Executors.newSingleThreadExecutor();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		binding = FragmentLocalMusicBinding
				.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(@NonNull View view,
							  @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapters and songViewModel must exist before observeViewModel runs, because
		// updateSongUi uses songAdapter and the observers dereference songViewModel.
		setupSongList();
		setupVideoList();
		initViewModel();
		bindClickListeners();
		observeViewModel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set even when autoScan stops for lack of permission, so later resumes do not
		// try again; the scan buttons are the way to scan after that.
		if (!scanned) {
			autoScan();
			scanned = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passing null removes every pending runnable and message, including posted onVideosLoaded
		// calls.
		handler.removeCallbacksAndMessages(null);
		// onVideosLoaded and refreshSongList return early once this is null.
		binding = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (executor != null && !executor.isShutdown()) {
			// shutdownNow interrupts a running video query and drops queued ones; ensureExecutor
			// builds a new executor if startScan runs again.
			executor.shutdownNow();
		}
	}

	/**
	 * 视频列表结果回调
	 */
	public final void onVideosLoaded(List<VideoFile> videos) {
		// 重新检查，防止异步回调时 view 已销毁
		if (!isAdded() || binding == null) return;

		// The spinner shown by startScan is hidden here, on the main thread, once results arrive.
		binding.progressVideos.setVisibility(View.GONE);
		updateVideoUi(videos);
	}

	/**
	 * 异步查询手机所有视频文件
	 */
	public final void queryVideos() {
		// Runs on the executor thread; the result is posted to the main thread, since views may
		// only be changed there.
		List<VideoFile> videos = VideoScanner.queryVideos(requireContext());
		handler.post(() -> onVideosLoaded(videos));
	}

	/**
	 * 点击扫描音频
	 */
	public final void onAudioClick(View view) {
		// Hands the permission check and audio scan to AudioPermissionClickListener through
		// ClickTracker, tagged with this screen's name.
		ClickTracker.track(requireActivity(), "local_music_fragment",
				new AudioPermissionClickListener(this));
	}

	/**
	 * 点击扫描视频
	 */
	private void onVideoClick(View view) {
		ClickTracker.track(requireActivity(), "local_music_fragment",
				new VideoPermissionClickListener(this));
	}

	/**
	 * 播放视频
	 */
	public final void playVideo(VideoFile video) {
		// A null item is ignored; the path goes under a plain string key while the title uses the
		// player activity's constant.
		if (video == null) return;

		Intent intent = new Intent(requireContext(), VideoPlayerActivity.class);
		intent.putExtra("video_path", video.getPath());
		intent.putExtra(VideoPlayerActivity.VIDEO_TITLE_EXTRA, video.getTitle());
		startActivity(intent);
	}

	/**
	 * 初始化歌曲列表
	 */
	public final void setupSongList() {
		songAdapter = new SongAdapter();

		binding.rvSongs.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.rvSongs.setAdapter(songAdapter);

		songAdapter.setListener(new SongAdapter.OnSongActionListener() {
			@Override
			public void onSongPlay(Song song, List<Song> allSongs, int position) {
				// Without a MainActivity host musicPlayer stays null and a tap does nothing;
				// otherwise the whole list becomes the playlist and playback starts at the tapped
				// index before the full-screen player opens.
				if (musicPlayer != null) {
					musicPlayer.setPlaylist(allSongs);
					musicPlayer.playAt(position);
					Intent intent = new Intent(getActivity(),
							FullScreenPlayerActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onFavoriteClick(Song song) {
				// Favorite toggling is delegated to the view model; this fragment keeps no
				// favorite state of its own.
				songViewModel.toggleFavorite(song);
			}

			@Override
			public void onMoreClick(Song song) {
				SongActions.show(requireContext(), song);
			}
		});
	}

	/**
	 * 初始化视频列表
	 */
	public final void setupVideoList() {
		videoAdapter = new VideoAdapter();

		binding.rvVideos.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.rvVideos.setAdapter(videoAdapter);

		videoAdapter.setListener(this::playVideo);

		// Starts in the empty state: a null list gives count 0, so the empty layout and "(0)" show
		// until a scan returns.
		updateVideoUi(null);
	}

	/**
	 * Holds the fragment so the click, the dialog actions and the PermissionX callback can all
	 * reach scanAudio; the audio classes reach it by reference in a chain: listener, request,
	 * callback.
	 */
	private static class AudioPermissionClickListener implements ActionCallback {

		private final LocalMusicFragment fragment;

		private AudioPermissionClickListener(final LocalMusicFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAction() {
			// 需要申请的音频读取权限
			String needRequestPermission;
			// From API 33 (TIRAMISU) audio needs READ_MEDIA_AUDIO; older versions use the broad
			// storage permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				needRequestPermission = Manifest.permission.READ_MEDIA_AUDIO;
			} else {
				needRequestPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
			}
			if (ContextCompat.checkSelfPermission(fragment.requireContext(), needRequestPermission)
					!= PackageManager.PERMISSION_GRANTED) {
				// Without permission, a dialog is shown with two actions: one that launches the
				// system request and one that only shows a toast.
				DialogUtils.showPermissionDialog(fragment.requireContext(),
						"需要读取音频、文件权限",
						"为了扫描本地音频文件",
						new AudioPermissionRequest(this, needRequestPermission),
						new AudioPermissionDeniedRunnable(this));
			} else {
				// Permission already held: scan right away, with a toast.
				fragment.scanAudio(true);
			}
		}
	}

	/**
	 * Carries the permission chosen by API level, so the system request matches the permission
	 * that was checked.
	 */
	private static class AudioPermissionRequest implements Runnable {

		private final AudioPermissionClickListener click;
		private final String permission;

		private AudioPermissionRequest(final AudioPermissionClickListener click,
									   final String permission) {
			this.click = click;
			this.permission = permission;
		}

		@Override
		public void run() {
			// Uses the fragment as the PermissionX host; the result comes back to
			// AudioPermissionCallback.
			PermissionX.init(click.fragment).permissions(permission)
					.request(new AudioPermissionCallback(this));
		}
	}

	private static class AudioPermissionCallback implements RequestCallback {

		private final AudioPermissionRequest request;

		private AudioPermissionCallback(final AudioPermissionRequest request) {
			this.request = request;
		}

		@Override
		public void onResult(boolean allGranted,
					  @NonNull List<String> grantedList,
					  @NonNull List<String> deniedList) {
			// Only the single requested permission is asked for, so allGranted means it was
			// granted; otherwise a toast explains that scanning needs it.
			if (allGranted) {
				request.click.fragment.scanAudio(true);
			} else {
				AppUtils.showToast("需授权读取音频文件权限才能扫描本地音频文件");
			}
		}
	}

	private static class AudioPermissionDeniedRunnable implements Runnable {

		private final AudioPermissionClickListener click;

		private AudioPermissionDeniedRunnable(final AudioPermissionClickListener click) {
			this.click = click;
		}

		@Override
		public void run() {
			AppUtils.showToast("需授权读取音频文件权限才能扫描本地音频文件");
		}
	}

	/**
	 * Same flow as the audio listener, but for video, and it first scrolls the screen to the video
	 * section.
	 */
	private static class VideoPermissionClickListener implements ActionCallback {

		private final LocalMusicFragment fragment;

		private VideoPermissionClickListener(final LocalMusicFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAction() {
			// 滚动到视频区域
			if (fragment.binding.scrollView != null) {
				// Posting the scroll lets pending layout finish first, so
				// layoutVideoSection.getTop() reads its laid-out position.
				fragment.binding.scrollView.post(this::scrollToVideoSection);
			}
			// 需要申请的视频读取权限
			String needRequestPermission;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				needRequestPermission = Manifest.permission.READ_MEDIA_VIDEO;
			} else {
				needRequestPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
			}
			if (ContextCompat.checkSelfPermission(fragment.requireContext(), needRequestPermission)
					!= PackageManager.PERMISSION_GRANTED) {
				DialogUtils.showPermissionDialog(fragment.requireContext(),
						"需要读取视频、文件权限",
						"为了扫描本地视频文件",
						new VideoPermissionRequest(this, needRequestPermission),
						new VideoPermissionDeniedRunnable(this));
			} else {
				// Unlike the audio path, this starts the scan with no toast; startScan shows a
				// spinner instead.
				fragment.startScan();
			}
		}

		private void scrollToVideoSection() {
			// Scrolls vertically only, x stays 0, to the video section's top edge.
			fragment.binding.scrollView.smoothScrollTo(0,
					fragment.binding.layoutVideoSection.getTop());
		}
	}

	private static class VideoPermissionRequest implements Runnable {

		private final VideoPermissionClickListener click;
		private final String permission;

		private VideoPermissionRequest(final VideoPermissionClickListener click,
									   final String permission) {
			this.click = click;
			this.permission = permission;
		}

		@Override
		public void run() {
			PermissionX.init(click.fragment).permissions(permission)
					.request(new VideoPermissionCallback(this));
		}
	}

	private static class VideoPermissionCallback implements RequestCallback {

		private final VideoPermissionRequest request;

		private VideoPermissionCallback(final VideoPermissionRequest request) {
			this.request = request;
		}

		@Override
		public void onResult(boolean allGranted,
					  @NonNull List<String> grantedList,
					  @NonNull List<String> deniedList) {
			if (allGranted) {
				request.click.fragment.startScan();
			} else {
				AppUtils.showToast("需授权读取视频文件权限才能扫描本地视频文件");
			}
		}
	}

	private static class VideoPermissionDeniedRunnable implements Runnable {

		private final VideoPermissionClickListener click;

		private VideoPermissionDeniedRunnable(final VideoPermissionClickListener click) {
			this.click = click;
		}

		@Override
		public void run() {
			AppUtils.showToast("需授权读取视频文件权限才能扫描本地视频文件");
		}
	}

	/**
	 * Used by autoScan and scanAudio when the audio check fails; it uses the fragment's context,
	 * unlike the AppUtils toasts elsewhere.
	 */
	public final void showPermissionToast() {
		Toast.makeText(requireContext(), "请在系统设置中授予音频读取权限", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 确保线程池可用（已关闭时重新创建）
	 */
	public final void ensureExecutor() {
		// Recreates the executor after onDestroy shut it down, so startScan submits only to a live
		// executor.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * 权限判断（Android 13 的 READ_MEDIA_AUDIO）
	 */
	public final boolean hasStoragePermission() {
		// Checks audio access only: READ_MEDIA_AUDIO from API 33, else READ_EXTERNAL_STORAGE;
		// video access is checked separately in startScan.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return ContextCompat.checkSelfPermission(requireContext(),
					Manifest.permission.READ_MEDIA_AUDIO) ==
					PackageManager.PERMISSION_GRANTED;
		} else {
			return ContextCompat.checkSelfPermission(requireContext(),
					Manifest.permission.READ_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * 安全刷新列表（避免 crash）
	 */
	public final void refreshSongList() {
		if (binding == null || binding.rvSongs.getAdapter() == null)
			return;

		// Redraws every row; the adapter is read from the RecyclerView so the null check above
		// covers what is attached.
		binding.rvSongs.getAdapter().notifyDataSetChanged();
	}

	public final void autoScan() {
		// One audio check gates both scans: without it neither runs, even if video access is held;
		// with it, startScan still checks video access itself.
		if (!hasStoragePermission()) {
			showPermissionToast();
			return;
		}
		// The automatic audio scan runs without the toast.
		scanAudio(false);
		startScan();
	}

	/**
	 * 扫描音频
	 */
	public final void scanAudio(boolean showToast) {
		if (!hasStoragePermission()) {
			showPermissionToast();
			return;
		}
		// The application context, not the activity, is handed to the view model, which outlives
		// this view.
		songViewModel.scanLocalSongs(requireContext().getApplicationContext());
		if (showToast) {
			Toast.makeText(requireContext(), "正在扫描本地音乐", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 开始扫描视频
	 */
	public final void startScan() {
		// Videos need READ_MEDIA_VIDEO from API 33, as in VideoPermissionClickListener.
		if (ContextCompat.checkSelfPermission(requireContext(),
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			AppUtils.showToast("需授权读取视频文件权限才能扫描本地视频文件");
			return;
		}
		// The spinner stays until onVideosLoaded hides it on the main thread.
		binding.progressVideos.setVisibility(View.VISIBLE);
		ensureExecutor();
		// queryVideos runs on the executor; with a single thread, a second tap queues behind the
		// first scan.
		executor.execute(this::queryVideos);
	}

	private void initViewModel() {
		// Scoped to this fragment, so this is a different instance from the one ProfileFragment
		// gets.
		songViewModel = new ViewModelProvider(this)
				.get(SongViewModel.class);
		// Only a MainActivity host supplies a player; any other host leaves musicPlayer null,
		// which onSongPlay checks.
		if (getActivity() instanceof MainActivity) {
			musicPlayer =
					((MainActivity) getActivity()).getPlayer();
		}
	}

	/**
	 * 绑定扫描按钮点击
	 */
	private void bindClickListeners() {

		binding.btnScanAudio.setOnClickListener(this::onAudioClick);
		binding.btnScanVideo.setOnClickListener(this::onVideoClick);
	}

	/**
	 * 绑定观察者
	 */
	private void observeViewModel() {
		// Observers are tied to the view lifecycle, so they stop when the view is destroyed and
		// are attached again on the next onViewCreated.
		songViewModel.getLocalSongs()
				.observe(getViewLifecycleOwner(), this::updateSongUi);

		songViewModel.getLoading()
				.observe(getViewLifecycleOwner(), this::setLoading);
	}

	public final void updateSongUi(List<Song> list) {

		// A null list counts as 0 and is still passed to submitList as is.
		int count = list != null ? list.size() : 0;

		songAdapter.submitList(list);
		// For example 12 songs show "(12)", and the hint is built from the same 12; a count of 0
		// picks the fixed hint instead.
		binding.tvSongCount.setText(String.format(Locale.getDefault(), "(%d)", count));

		binding.tvSongHint.setText(
				count == 0
						? "自动扫描本地音频"
						: String.format(Locale.getDefault(), "已发现 %d 首歌曲", count)
		);
		if (list == null || list.isEmpty()) {

			binding.rvSongs.setVisibility(View.GONE);
			binding.layoutSongEmpty.setVisibility(View.VISIBLE);

		} else {

			binding.rvSongs.setVisibility(View.VISIBLE);
			binding.layoutSongEmpty.setVisibility(View.GONE);

			// UI稳定后再刷新
			binding.rvSongs.post(this::refreshSongList);
		}
	}

	/**
	 * UI 更新
	 */
	public final void updateVideoUi(List<VideoFile> videos) {
		int count = videos != null ? videos.size() : 0;
		videoAdapter.submitList(videos);
		binding.tvVideoCount.setText(String.format(Locale.getDefault(), "(%d)", count));
		binding.tvVideoHint.setText(
				count == 0
						? "自动扫描本地视频"
						: String.format(Locale.getDefault(), "已发现 %d 个视频", count)
		);

		// Visibility follows count, so null and empty lists both show the empty layout.
		boolean hasData = count > 0;
		binding.rvVideos.setVisibility(hasData ? View.VISIBLE : View.GONE);
		binding.layoutVideoEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
	}

	public final void setLoading(Boolean loading) {
		// A null loading value counts as not loading and hides the spinner.
		binding.progressSongs.setVisibility(
				loading != null && loading
						? View.VISIBLE
						: View.GONE
		);
	}

}
