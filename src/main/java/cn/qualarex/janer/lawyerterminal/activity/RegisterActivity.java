/*
 * Drives the registration screen: text watchers copy each trimmed field into a member (mPhone,
 * mCode with its int parse mCodeNumber, mName, mPassword, mPasswordAgain), and the click handlers
 * read only those members. Tapping the code link checks the phone, starts a 60-second DownTimer
 * whose onTick and onFinish callbacks relabel and disable or re-enable the link, and sends the
 * code request. The confirm button checks the members in a fixed order and sends the register
 * request. An SMS content observer is registered in initView and unregistered, along with stopping
 * the timer, in onDestroy.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.http.HttpException;
import cn.qualarex.janer.lawyerterminal.server.network.callback.RegisterCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.SendCodeCall;
import cn.qualarex.janer.lawyerterminal.server.response.RegisterResponse;
import cn.qualarex.janer.lawyerterminal.server.response.SendCodeResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;
import cn.qualarex.janer.lawyerterminal.utils.sms.SmsContent;
import cn.qualarex.janer.lawyerterminal.widgets.MyUnderlineSpan;
import cn.qualarex.janer.lawyerterminal.widgets.timer.DownTimer;
import cn.qualarex.janer.lawyerterminal.widgets.timer.DownTimerListener;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements
		DownTimerListener, View.OnClickListener {

	private EditText etRegisterPhone;
	private EditText etRegisterCode;
	private EditText etRegisterName;
	private EditText etRegisterPwd;
	private EditText etRegisterPwdAgain;
	private TextView tvRegisterAgree;
	private TextView tvRegisterGetCode;
	private Button btnRegister;
	//短信内容观察者
	private SmsContent smsContent;

	private String mPhone;
	private String mName;
	private String mCode;
	/**
	 * Set from mCode on every edit of the code field; 0 when the trimmed text is empty or not a
	 * parseable int, e.g. "12a4".
	 */
	private int mCodeNumber;    //服务器验证码为Int类型
	private String mPassword;
	private String mPasswordAgain;

	/**
	 * Underlined copy of the code link's label, built by changeCodeTextColor; it stays null until
	 * the link is first enabled, hence the null checks before clearSpans.
	 */
	private SpannableStringBuilder codeBuilder;
	/**
	 * isTicking判断计时器状态 true 计时器正在运行 false 计时器停止工作
	 */
	private boolean isTicking;
	private boolean isBright = true;  //判断TextView是否处于可点状态
	private DownTimer downTimer;  //倒计时，界面销毁时取消

	private static final int VERIFY_CODE_TIME_OUT = 1000;     //验证码发送超时
	private static final int VERIFY_CODE_INVALIDATE = 2000;
	private static final int NAME_NOT_MATCH_ID = 3000;
	private static final int VERIFY_CODE_RIGHT = 200;
	private static final int REGISTER = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Order matters: initView must look up the views before initListeners attaches watchers
		// and click listeners to them.
		init();
		initView();
		initListeners();
	}

	private void init() {
		CommonUtils.setStatusBarColor(this, R.color.title_bar);
		setTitle(getString(R.string.title_register));
	}

	private void initView() {
		etRegisterPhone = findViewById(R.id.et_register_phone);
		etRegisterCode = findViewById(R.id.et_register_code);
		etRegisterName = findViewById(R.id.et_register_name);
		etRegisterPwd = findViewById(R.id.et_register_pwd);
		etRegisterPwdAgain = findViewById(R.id.et_register_pwd_again);
		tvRegisterAgree = findViewById(R.id.tv_register_agree);
		btnRegister = findViewById(R.id.btn_register_confirm);

		tvRegisterGetCode = findViewById(R.id.tv_register_get_verify_code);
		// The link stays disabled until the phone watcher sees non-empty text and calls
		// changeCodeTextColor.
		tvRegisterGetCode.setEnabled(false);  //使TextView初始状态为不可点击状态

		//设置下划线样式
		String agreement = tvRegisterAgree.getText().toString();
		SpannableStringBuilder agreeBuilder = new SpannableStringBuilder(agreement);
		// Underlines only the last 6 characters of the agreement label, so the label text must be
		// at least 6 characters long or setSpan throws.
		agreeBuilder.setSpan(new MyUnderlineSpan(this, agreement),
				agreement.length() - 6, agreement.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvRegisterAgree.setText(agreeBuilder);
		// LinkMovementMethod lets any clickable span in the label react to taps.
		tvRegisterAgree.setMovementMethod(LinkMovementMethod.getInstance());

		// The observer gets the code field and a Handler bound to the looper of the thread running
		// onCreate; it is registered for the whole SMS provider tree (notifyForDescendants true)
		// until onDestroy unregisters it.
		smsContent = new SmsContent(this, new Handler(), etRegisterCode);
		//注册内容观察者
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_register_get_verify_code:
				// Rejects a phone with an inner space; the watcher's trim() has already removed
				// leading and trailing ones. The next check also demands exactly 11 characters, so
				// a 10-character entry fails; the regex used at confirm is not applied here.
				if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1) {
					ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
					return;
				}
				if (TextUtils.isEmpty(mPhone) || mPhone.length() != 11) {
					ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
					return;
				}
				// Counting starts before the request is sent and sendCodeRequest's onError does
				// not stop it, so a failed send still waits out the 60 seconds.
				downTimer = new DownTimer();
				downTimer.setListener(this);
				downTimer.startDown(60 * 1000);
				sendCodeRequest();
				break;

			case R.id.tv_register_agree:
				startActivity(new Intent(mContext, RegisterAgreementActivity.class));
				break;
			case R.id.btn_register_confirm:
				registerConfirm();
				break;
			default:
				break;
		}
	}

	/**
	 * Each check stops at the first failure with a toast: emptiness of phone, code, name, password
	 * and confirmation, then phone format, then password characters, then equality.
	 */
	private void registerConfirm() {
		//先检查用户输入的账号、密码、验证码是否正确

		//判断用户信息是否为空
		if (TextUtils.isEmpty(mPhone)) {
			ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
			return;
		}
		if (TextUtils.isEmpty(mCode)) {
			ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
			return;
		}
		if (TextUtils.isEmpty(mName)) {
			ToastUtil.shortToast(mContext, R.string.name_is_null);
			return;
		}
		if (TextUtils.isEmpty(mPassword)) {
			ToastUtil.shortToast(mContext, R.string.pwd_is_null);
			return;
		}
		if (TextUtils.isEmpty(mPasswordAgain)) {
			ToastUtil.shortToast(mContext, R.string.new_pwd_is_null);
			return;
		}
		//判断手机号是否符合规则
		if (!RegexUtils.isMobileNumber(mPhone)) {
			ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
			return;
		}
		//判断密码的合法性
		if (!RegexUtils.isNumberAndAlpha(mPassword)) {
			ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
			return;
		}
		//密码和验证密码相同
		if (!mPassword.equals(mPasswordAgain)) {
			ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
			return;
		}
		//上面所有条件均满足
		try {
			// Reached only when every check above passed; a thrown HttpException is only printed,
			// so the user sees no message for it.
			registerRequest();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return;
	}

	private void initListeners() {
		etRegisterPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because the text is trimmed, the emptiness tests treat an all-space entry as
				// empty. While the countdown runs, non-empty input leaves the seconds label alone;
				// otherwise non-empty input re-enables the link and empty input disables and greys
				// it and drops the underline spans.
				mPhone = s.toString().trim();
				if (!TextUtils.isEmpty(mPhone)) {
					if (!isTicking) {
						changeCodeTextColor();
					}
				} else {
					tvRegisterGetCode.setEnabled(false);
					if (isTicking) {
						tvRegisterGetCode.setTextColor(getResources()
								.getColor(R.color.title_bar));
					} else {
						tvRegisterGetCode.setTextColor(getResources().getColor(
								R.color.hint_color));
						if (codeBuilder != null) {
							codeBuilder.clearSpans();
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		etRegisterCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mCode = s.toString().trim();
				try {
					// Keeps mCodeNumber in step with the field; e.g. " 0123 " trims to "0123" and
					// parses to 123, losing the leading zero that mCode keeps.
					mCodeNumber = Integer.parseInt(mCode);
				} catch (NumberFormatException e) {
					mCodeNumber = 0;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tvRegisterGetCode.setOnClickListener(this);

		etRegisterName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mName = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etRegisterPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stored trimmed, so spaces around the password are neither validated nor sent,
				// and "abc1 " matches "abc1" in the equality check.
				mPassword = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etRegisterPwdAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mPasswordAgain = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both views share onClick, which dispatches on the view id.
		btnRegister.setOnClickListener(this);
		tvRegisterAgree.setOnClickListener(this);
	}


	/**
	 * Rebuilds the link label from its current text with an underline over all of it, then enables
	 * it with the active colour. Both callers invoke it only when no countdown is running, since
	 * during one the label holds the seconds text.
	 */
	private void changeCodeTextColor() {
		String verifyCode = tvRegisterGetCode.getText().toString();
		codeBuilder = new SpannableStringBuilder(verifyCode);
		codeBuilder.setSpan(new UnderlineSpan(), 0, verifyCode.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvRegisterGetCode.setText(codeBuilder);
		tvRegisterGetCode.setEnabled(true);
		tvRegisterGetCode
				.setTextColor(getResources().getColor(R.color.title_bar));
		tvRegisterGetCode.setMovementMethod(LinkMovementMethod.getInstance());
	}


	/**
	 * 发送验证码
	 */
	private void sendCodeRequest() {
		// Both callbacks dismiss the loading dialog; a null response closes it without a toast.
		LoadDialog.show(mContext);
		//向服务器发送请求，获取校验码
		action.sendCode(mPhone, new SendCodeCall() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LoadDialog.dismiss(mContext);
				ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
			}

			@Override
			public void onResponse(SendCodeResponse response, int id) {
				LoadDialog.dismiss(mContext);
				if (response != null) {
					Toast.makeText(mContext, "验证码发送成功！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 注册请求
	 */
	private void registerRequest() throws HttpException {
		// Follows the same pattern as sendCodeRequest but with a different progress dialog; only a
		// non-null response sets the result and finishes.
		UtilDialog.showDialogProcess(mContext);
		// The parsed int mCodeNumber is sent, not the typed string mCode.
		action.register(mPhone, mCodeNumber, mName, mPassword, new RegisterCall() {
			@Override
			public void onError(Call call, Exception e, int id) {
				UtilDialog.closeDialogProcess();
				ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
			}

			@Override
			public void onResponse(RegisterResponse response, int id) {
				UtilDialog.closeDialogProcess();
				if (response != null) {
					Toast.makeText(mContext, "注册成功！", Toast.LENGTH_SHORT).show();
					// LoginActivity started this screen for a result and fills its form from it.
					setResult(RESULT_OK, new Intent().putExtra("registerPhone", mPhone)
							.putExtra("registerPwd", mPassword).putExtra("registerName", mName));
					// finish comes after setResult so the caller receives RESULT_OK with the three
					// extras; on error the screen stays open for another attempt.
					finish();
				}
			}
		});
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Setting isTicking makes the phone watcher leave the label alone. Whole seconds left are
		// shown by integer division, e.g. 59999 ms / 1000 gives "59s".
		isTicking = true;
		tvRegisterGetCode.setTextColor(getResources().getColor(
				R.color.title_bar));
		tvRegisterGetCode.setText(String.valueOf((millisUntilFinished) / 1000)
				+ "s");
		tvRegisterGetCode.setEnabled(false);
		etRegisterPhone.clearFocus();
		isBright = true;
	}

	@Override
	public void onFinish() {
		// The label text is restored first so changeCodeTextColor underlines the original wording
		// rather than the last seconds value. The link reopens only if the field holds a phone
		// that isValidPhone accepts, which is stricter than the non-empty test the watcher uses.
		isTicking = false;
		tvRegisterGetCode.setText(R.string.register_get_verify_code);
		if (isValidPhone()) {
			changeCodeTextColor();
			tvRegisterGetCode.setEnabled(true);
			isBright = true;
		} else {
			tvRegisterGetCode.setTextColor(getResources().getColor(
					R.color.hint_color));
			tvRegisterGetCode.setEnabled(false);
			if (codeBuilder != null) {
				codeBuilder.clearSpans();
			}
			isBright = false;
		}
	}

	/**
	 * 判断手机号输入框内容是否为合法手机号
	 *
	 * @return 手机号输入框不为空且符合手机号规则
	 */
	private boolean isValidPhone() {
		// Reads the field directly; the result matches mPhone because both come from the same
		// trimmed text.
		String phone = etRegisterPhone.getText().toString().trim();
		return !TextUtils.isEmpty(phone) && RegexUtils.isMobileNumber(phone);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On finger-down, hides the keyboard when EditUtil.isShouldHideInput returns true for the
		// focused view and the event, then dispatches normally; other actions go straight to the
		// window, falling back to onTouchEvent when nothing consumes them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (EditUtil.isShouldHideInput(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SMS change notifications for this destroyed screen and stops the latest countdown.
		getContentResolver().unregisterContentObserver(smsContent);
		if (downTimer != null) {
			downTimer.stopDown();
		}
	}
}
