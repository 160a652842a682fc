/*
 * Shows the privacy agreement and records the answer. Agreeing stores true under "privacy_agreed"
 * in the private "app_preferences" file, opens MainActivity and closes this screen, while
 * disagreeing closes it without writing anything. isPrivacyAgreed reads the same key with a
 * default of false, so a user who never answered counts as not agreed.
 */
package com.obvetro.atsong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvetro.atsong.databinding.ActivityPrivacyAgreementBinding;

public class PrivacyAgreementActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "app_preferences";
    public static final String PRIVACY_AGREED_KEY = "privacy_agreed";

    public ActivityPrivacyAgreementBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyAgreementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupListeners();
    }

    private void setupListeners() {
        // 同意按钮点击
        binding.btnAgree.setOnClickListener(this::onAgreeClicked);

        // 不同意按钮点击
        binding.btnDisagree.setOnClickListener(this::onDisagreeClicked);
    }

    private void onAgreeClicked(View v) {
        // 保存用户已同意隐私协议
        saveAgreement(true);
        // 跳转到主界面
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after the launch removes this screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish();
    }

    private void onDisagreeClicked(View v) {
        // 用户不同意，退出应用
        finish();
    }

    public final void saveAgreement(boolean agreed) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // isPrivacyAgreed sees the new value immediately.
        prefs.edit().putBoolean(PRIVACY_AGREED_KEY, agreed).apply();
    }

    public static boolean isPrivacyAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getBoolean(PRIVACY_AGREED_KEY, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}
