/*
 * Profile screen showing two counts from its own SongViewModel, favorites and local songs, plus
 * rows that open the user agreement, privacy page, feedback screen and a web page. onViewCreated
 * creates the view model, binds clicks, then subscribes both lists to the view lifecycle; each
 * update writes the list size and skips null lists. Each resume reports the tracked view to
 * ViewTracker.
 */
package com.obvetro.atsong.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.databinding.FragmentProfileBinding;
import com.obvetro.atsong.newfolder.FeedbackActivity;
import com.obvetro.atsong.newfolder.PrivacyActivity;
import com.obvetro.atsong.ui.viewmodel.SongViewModel;

import tracker.ViewTracker;

import java.util.List;

import entry.FragmentEntry;

import base.BasePageFragment;

/**
 * @title: 个人中心
 *
 */
@FragmentEntry
public class ProfileFragment extends BasePageFragment {

	public SongViewModel songViewModel;
	public FragmentProfileBinding binding;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragmentProfileBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the view is reported each time the page comes back, not only
		// once.
		ViewTracker.track(requireActivity(), binding.trackedView, "profile_fragment");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViewModel must run before observeViewModel, which dereferences songViewModel.
		initViewModel();
		bindClickListeners();
		observeViewModel();
	}

	/**
	 * UI 绑定（列表数量）
	 */
	public final void updateSongCount(List<?> songs) {
		// A null list leaves the previous text in place; an empty list shows 0.
		if (songs != null) {
			binding.tvSongCount.setText(String.valueOf(songs.size()));
		}
	}

	/**
	 * UI 绑定（本地歌曲数量）
	 */
	public final void updateLocalSongCount(List<Song> songs) {
		if (songs != null) {
			binding.tvLocalSongCount.setText(String.valueOf(songs.size()));
		}
	}

	private void onUserAgreementClick(View view) {
		Intent intent = new Intent();
		// Opens the same activity as the privacy item. Only the "type" extra differs: 0 here, 1
		// there.
		intent.putExtra("type", 0);
		intent.setClass(this.getActivity(), PrivacyActivity.class);
		startActivity(intent);
	}

	private void onPrivacyClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		intent.setClass(this.getActivity(), PrivacyActivity.class);
		startActivity(intent);
	}

	private void onFeedbackClick(View view) {
		startActivity(new Intent(getContext(), FeedbackActivity.class));
	}

	private void bindClickListeners() {
		binding.itemUserAgreement.setOnClickListener(this::onUserAgreementClick);
		binding.itemPrivacy.setOnClickListener(this::onPrivacyClick);
		binding.itemFeedback.setOnClickListener(this::onFeedbackClick);
		binding.tvIcp.setOnClickListener(this::onIcpClick);
	}

	/**
	 * 初始化 ViewModel
	 */
	private void initViewModel() {
		// Scoped to this fragment, so this is a different instance from LocalMusicFragment's.
		songViewModel =
				new ViewModelProvider(this)
						.get(SongViewModel.class);
	}

	public final void onIcpClick(View view) {
		// ACTION_VIEW with an https URI hands the page to whichever app the system picks for it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://beian.miit.gov.cn/#/home"));
		startActivity(intent);
	}

	/**
	 * 订阅 LiveData
	 */
	public final void observeViewModel() {

		// Favorites feed the song-count field and the local list feeds the local count, both for
		// as long as the view lives.
		songViewModel.getFavorites()
				.observe(getViewLifecycleOwner(), this::updateSongCount);

		songViewModel.getLocalSongs()
				.observe(getViewLifecycleOwner(), this::updateLocalSongCount);
	}

}
