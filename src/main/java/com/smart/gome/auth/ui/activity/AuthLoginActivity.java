/*
 * Runs a two-step SMS login. On the phone step the login button enables once the phone field holds
 * 11 or more characters, and tapping it asks the AuthLoginPresenter to send a code. The presenter
 * answers through onSmsCodeSent, which swaps to the code step and starts a 60-second countdown on
 * the main-thread handler. Finishing the code input calls the presenter's login with the phone,
 * code and AppInfo.appName, and onLoginSuccess or onFailure then close the screen or show a toast.
 * Back reports a cancel to AuthSdk.authCallback.
 */
package com.smart.gome.auth.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.auth.core.AuthSdk;
import com.auth.core.module.R;
import com.auth.core.mvp.presenter.AuthLoginPresenter;
import com.auth.core.mvp.view.AuthLoginView;
import app.context.AppInfo;
import com.common.lib.utils.ToastUtils;
import com.ml512.mvp.MvpActivity;
import com.ml512.mvp.MvpPresenter;
import com.smart.gome.auth.ui.view.AliPayEditText;

public class AuthLoginActivity extends MvpActivity
        implements View.OnClickListener, AuthLoginView {


    private TextView phoneText;
    private TextView timerText;
    private TextView loginButton;
    private TextView resendText;
    private ImageView backIcon;

    private AliPayEditText checkCodeInput;

    private TextView agreementText;

    private View loginLayout;
    private View checkCodeLayout;
    private TextView sendPhoneText;

    /**
     * Passes the link under the "url" extra, the key that WebViewActivity.readUrlExtra reads, so
     * the two must stay in step.
     */
    private void openAgreement(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

	/**
	 * Main-thread handler that schedules countdownTask; onDestroy removes its pending callbacks
	 * and nulls it.
	 */
	private Handler handler = new Handler();
	/**
	 * Seconds left before a resend is offered; countdownTask decrements it and sets it back to 60
	 * once it reaches zero, so each countdown starts from 60.
	 */
	private int countdownSeconds = 60;

    /**
     * Shared by the login and resend buttons; it checks only that the phone field is non-empty,
     * and on empty input shows a hint toast without calling the presenter.
     */
    private void requestSmsCode() {
        if (!TextUtils.isEmpty(phoneText.getText())) {
            ((AuthLoginPresenter) presenter).sendSmsCode(phoneText.getText().toString());
        } else {
            ToastUtils.show(R.string.text_hint_input_phone);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // bindViews must run first, because the agreement and listener setup dereference the view
        // fields it fills.
        bindViews();
        setupAgreementLinks();
        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_login;
    }

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter goes through this hook so a subclass can supply its own presenter; the casts
     * in this class require it to be an AuthLoginPresenter.
     */
    protected AuthLoginPresenter newPresenter() {
        return new AuthLoginPresenter();
    }

    private void bindViews() {

        backIcon = findViewById(R.id.iv_back);
        loginButton = findViewById(R.id.tv_login);
        timerText = findViewById(R.id.tv_timer);
        resendText = findViewById(R.id.tv_send_again);
        sendPhoneText = findViewById(R.id.tv_send_phone);
        agreementText = findViewById(R.id.tv_agreement);
        checkCodeInput = findViewById(R.id.et_check_code);
        phoneText = findViewById(R.id.et_phone);

        loginLayout = findViewById(R.id.ll_login);
        checkCodeLayout = findViewById(R.id.ll_check_code);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        checkCodeInput.setOnInputListener(new AliPayEditText.OnInputListener() {
            @Override
            public void onInputChanged(String code, int len) {

            }

            @Override
            public void onInputFinished(String code) {
                // Login is refused with an init-error toast while AppInfo.appName is empty, before
                // the code itself is checked.
                if (TextUtils.isEmpty(AppInfo.appName)){
                    ToastUtils.showText(getString(R.string.text_init_error));
                    return;
                }
				if (!TextUtils.isEmpty(code)) {
					((AuthLoginPresenter) presenter).login(phoneText.getText().toString(), code, AppInfo.appName);
				} else {
                    ToastUtils.showText(getString(R.string.text_sms_code_error));
				}

            }
        });

        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a minimum length is enforced: 10 characters keep the button disabled, the
                // 11th enables it, and longer text stays enabled.
                if (!TextUtils.isEmpty(s) && s.length() >= 11) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

	}

    private void setupAgreementLinks() {
        String agreement = getString(R.string.text_agreement);
        int haveReadColor = getResources().getColor(R.color.color_FE9F51);

        SpannableStringBuilder builder = new SpannableStringBuilder(agreement);
        // Splits the agreement text into three link spans at the first space and the first two 、
        // marks. For "Read X、Y、Z" the space is at 4 and the marks at 6 and 8, giving bounds 5, 7,
        // 9 and 10, so the links cover "X、", "Y、" and "Z".
        int agreementFirst = agreement.indexOf(" ") + 1;
        int agreementSecond = agreement.indexOf("、") + 1;
        // Searching from agreementSecond, just past the first mark, finds the second one.
        int agreementThird = agreement.indexOf("、", agreementSecond) + 1;
        int agreementFourth = agreement.length();

        builder.setSpan(new ForegroundColorSpan(haveReadColor), agreementFirst, agreementSecond, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreement("https://terms.example/agreement/agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link text free of underlines; its color comes from the paired
                // ForegroundColorSpan instead.
                ds.setUnderlineText(false);
            }
        }, agreementFirst, agreementSecond, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(haveReadColor), agreementSecond, agreementThird, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreement("https://mobile.example/register_boder_privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, agreementSecond, agreementThird, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(haveReadColor), agreementThird, agreementFourth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAgreement("https://terms.example/agreement/mfbagreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, agreementThird, agreementFourth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(builder);
        // A transparent highlight avoids a shaded block on tap, and LinkMovementMethod is what
        // lets the ClickableSpans receive clicks at all.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            requestSmsCode();
        } else if (v.getId() == R.id.iv_back) {
            // Back counts as a cancelled login: the SDK callback, when one is set, hears of it
            // before the screen closes.
            if (AuthSdk.authCallback != null) {
                AuthSdk.authCallback.onCancel();
            }
            finish();
        } else if (v.getId() == R.id.tv_send_again) {
			requestSmsCode();
		}
    }

    /**
     * The code was sent: the code step replaces the phone step, shows the phone, and the countdown
     * starts.
     */
    @Override
    public void onSmsCodeSent(String phone) {
        loginLayout.setVisibility(View.GONE);
        checkCodeLayout.setVisibility(View.VISIBLE);
        sendPhoneText.setText(phone);
        resendText.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        // The first run happens at once and shows 59, then the task re-posts itself each second.
        handler.post(countdownTask);
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onFailure(String message) {
        // Shows the presenter's message unchanged as a toast; the screen stays on its current
        // step.
        ToastUtils.showText(message);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback keeps countdownTask from touching views after destruction;
        // the null check makes a repeated call a no-op.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
            handler = null;
        }
        super.onDestroy();

    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Trace from 1: the run decrements to 0, shows 0 and reschedules; the next run sees 0,
            // restores 60, hides the timer and reveals the resend link.
            if (countdownSeconds <= 0) {
                countdownSeconds = 60;
                timerText.setVisibility(View.GONE);
                resendText.setVisibility(View.VISIBLE);
                return;
            }
            countdownSeconds--;
            timerText.setText(getString(R.string.text_sms_code_send_timer, countdownSeconds));
            handler.postDelayed(countdownTask, 1000);
        }
    };
}
