/*
 * Drives the login screen of a landscape game client: on create it reads pending registration data
 * and saved accounts from UserPrefs, scales every view from a 1920x1080 design to the screen,
 * prepares a QR-code login view and starts a version check. The user enters the game by typing a
 * name and password, picking a saved account, scanning the QR code or taking a try account, and
 * each path ends by starting PhoneMajiongActivity with the name, a prefixed password hash and
 * account-type extras. The byte loginState, moved by the update callbacks, gates the typed-login,
 * QR and try-game entries. Worker threads and the LoginHandler are built with this activity and
 * report back through its callback methods and handler messages, while onStop and onRestart drop
 * and reload the cached account data.
 */
package com.ixdato.dangbei.mahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.NameListAdapter;
import com.account.OnAccountSelectedListener;
import com.priledor.Settings;
import com.fendatia.core.DeviceUtil;
import com.fendatia.core.DownloadTask;
import com.fendatia.core.GameConfig;
import com.fendatia.core.Logger;
import com.fendatia.core.ToolUtil;
import com.core.UpdateListener;
import com.storage.UserPrefs;
import com.register_try.checkcode.ui.CheckCodeHelper;
import com.register_try.checkcode.ui.RegisterCallback;
import com.twocode.view.LoginTwoCodeView;
import com.twocode.view.TwoCodeLoginListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements several listener and callback interfaces itself, so view clicks, focus changes, list
 * taps, account-picker events, QR-code login, update status and registration results all arrive on
 * this one instance and share its fields.
 */
public class LoginActivity extends Activity
  implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, OnAccountSelectedListener, TwoCodeLoginListener, UpdateListener, RegisterCallback
{
  /**
   * Set to the instance in onCreate and not cleared anywhere in this class, so it keeps pointing
   * at the latest login activity.
   */
  public static Activity currentActivity = null;
  private ImageView usernameIcon;
  private ImageView nicknameIcon;
  private ImageView passwordIcon;
  private ImageButton registerOkButton;
  private ImageButton registerCancelButton;
  private ImageButton diceButton;
  /**
   * Register-form check marks; they are hidden every time the form is shown or cancelled.
   */
  ImageView checkMark1;
  ImageView checkMark2;
  ImageView checkMark3;
  /**
   * Created in onCreate to run the version check and set to null in onStop and onDestroy, so every
   * use in this class checks it for null first.
   */
  DownloadTask updater;
  /**
   * Saved accounts from the "uInfo" store, each name mapped to its stored password string, with
   * the "lastname" entry taken out by loadLocalInfo.
   */
  Map localAccounts;
  ProgressDialog progressDialog;
  Handler messageHandler;
  private TextView versionText;
  String lastAccountName;
  private String lowestVersion;
  /**
   * Names shown in the account picker; built only while null, so it is rebuilt after onStop clears
   * it.
   */
  List accountNameList;
  /**
   * Picker dialog opened by the account-manager button; onAccountSelected dismisses it and sets it
   * to null.
   */
  AlertDialog accountDialog;
  NameListAdapter accountAdapter;
  private String selectedName;
  private RelativeLayout rootLayout;
  RelativeLayout registerLayout;
  String unusedText;
  /**
   * Frame drawable decoded once and scaled in initViews to the save-password button's size, then
   * shown on that button while it has focus; both bitmaps are recycled in onDestroy.
   */
  private Bitmap savePwdBitmap;
  private Bitmap savePwdScaledBitmap;
  private int savePwdWidth;
  private int savePwdHeight;

  UserPrefs infoStore2;
  Map registerInfo;
  UserPrefs infoStore;
  RelativeLayout loginPart;
  RelativeLayout loginKuang;
  private ImageView zhIcon;
  private ImageView passwordHintIcon;
  EditText userNameInput;
  EditText passWordInput;
  ImageButton accountManagerButton;
  ImageButton savePwdButton;
  private ImageButton twoCodeLoginButton;
  private ImageView savePwdImage;
  private ImageButton register1Button;
  private ImageButton login1Button;
  ImageButton quickBackButton;
  RelativeLayout buttonKuang;
  private ImageButton loginButton;
  private ImageButton registerButton;
  private ImageButton tryGameButton;
  EditText registerUserNameInput;
  EditText registerNicknameInput;
  EditText registerPasswordInput;
  /**
   * Mirrors the save-password toggle, whose background switches between the empty box and the
   * checked box; a typed login sends it as the "rember" extra.
   */
  boolean savePwdChecked = false;
  /**
   * Update state: 1 while the version check runs, 3 while updating, 4 while waiting for the user
   * to accept an update, 5 when the downloaded package must be installed; any other value lets the
   * gated logins proceed. It starts at 2, and onCreate sets 1 only when the network is up.
   */
  byte loginState = 2;
  /**
   * Stored password string of the selected saved account; the login click sends it instead of
   * hashing whenever the password box holds the eight-asterisk mask. onStop sets it to null and
   * loadLocalInfo refills it.
   */
  String restorePwd = "aaaa";
  /**
   * Cleared by each registration outcome; while it is true the try-game click opens its progress
   * dialog but starts no TryGameThread.
   */
  boolean registerInProgress = false;
  /**
   * Guards initViews and layoutViews so they run once; onCreate clears it on a working network,
   * and the register-cancel click runs them if it is still set.
   */
  boolean firstInit = true;
  private boolean firstRegisterShow = true;

  /**
   * Try-account credentials; while tryGameReady is false the try-game click starts a TryGameThread
   * instead of launching the game.
   */
  boolean tryGameReady = false;
  String tryUserName = "";
  String tryPassword = "";

  /**
   * Pending registration fields loaded in onCreate from the "uInfo2" store and written into the
   * register inputs the first time that form is shown.
   */
  String registerName = "";
  String registerNickname = "";
  String registerPwd = "";

  /**
   * Both become true in onCreate only when all three stored registration fields are non-empty, and
   * onDestroy resets both.
   */
  boolean hasRegisterInfo = false;
  boolean registerInfoReady = false;

  /**
   * Name and plain password passed to the last onLoginSuccess call.
   */
  String loggedInName = "";
  String loggedInPwd = "";
  /**
   * Cleared whenever a login path starts the game and in onDestroy; the QR button sets it back to
   * true before starting a new user-info query thread.
   */
  boolean getInfoFlag = true;

  /**
   * True while a user-info query thread counts as running for the QR code, so the QR button does
   * not start a second one.
   */
  private boolean openCodeQuestFlag = false;
  /**
   * QR identity: a time-based code from generateOnlyCode and the Wi-Fi MAC address, or "0" when
   * none is reported; both go to LoginTwoCodeView.setCode.
   */
  String onlyTwoCodeNum = "";
  String onlyMac = "";
  /**
   * Credentials read by loginWithTwoCode to start the game after a QR-code login; the password is
   * sent with a '0' prefix.
   */
  String rememberedUserName = ""; String rememberedPwd = "";

  /**
   * Enters the game after a QR-code scan behind the same update-state gate as the login button:
   * states 1, 3, 4 and 5 only show a toast (3 and 4 also reopen the updater's progress or choice
   * dialog), and any other state starts PhoneMajiongActivity with the remembered name. The extras
   * match a typed regular-account login: "rember" true, "tryaccount" '0' and a '0'-prefixed
   * password. FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing game activity in the
   * task instead of stacking another one.
   */
  final void loginWithTwoCode()
  {
    Logger.log("二维码扫描开始登陆进入游戏啦");
    if (1 == this.loginState) {
      TipToast.makeText(this, "正在检测更新!", Toast.LENGTH_SHORT).show();
    } else if (3 == this.loginState) {
      TipToast.makeText(this, "正在更新!", Toast.LENGTH_SHORT).show();
      if (this.updater != null) {
        this.updater.showProgress();
      }
    } else if (4 == this.loginState) {
      TipToast.makeText(this, "请选择是否更新!", Toast.LENGTH_SHORT).show();
      if (this.updater != null) {
        this.updater.showUpdateDialog();
      }
    } else if (5 == this.loginState) {
      TipToast.makeText(this, "请安装更新包后重新登陆安装包在sd卡whmj文件夹里面,如不能安装请先卸载本版本", Toast.LENGTH_SHORT).show();
    } else {
      Logger.log("二维码扫描开始登陆进入游戏啦2");
      Intent localIntent = new Intent();
      localIntent.setClass(this, PhoneMajiongActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      localIntent.putExtra("username", this.rememberedUserName);
      localIntent.putExtra("rember", true);
      // '0' is a char, but with a String operand the + concatenates, giving "0" followed by the
      // password; try accounts use '1' the same way.
      localIntent.putExtra("userpwd", '0' + this.rememberedPwd);
      localIntent.putExtra("tryaccount", '0');
      startActivity(localIntent);
    }
  }

  /**
   * Replaces any open progress dialog with a new modal one: the old dialog is cancelled and
   * dismissed first so two never stack, and the new one ignores outside touches and the back key,
   * so it stays until code dismisses progressDialog.
   */
  private void showProgressDialog(String message)
  {
    if (this.progressDialog != null)
    {
      this.progressDialog.cancel();
      this.progressDialog.dismiss();
      this.progressDialog = null;
    }
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setCancelable(false);
    this.progressDialog.setMessage(message);
    this.progressDialog.show();
  }

  /**
   * Reads the saved accounts and fills the login box from them; called from initViews and again
   * from onRestart after onStop has dropped the cached map, list and adapter. With any saved
   * account the login box is shown and the button box hidden; with two or more the picker button
   * appears and the last used name is preselected; with exactly one that account is filled in
   * directly. A non-empty stored password shows as eight asterisks and checks the save box. Any
   * exception is logged and the screen stays as far as it got.
   */
  private void loadLocalInfo()
  {
    try {
      if (this.infoStore == null) {
        this.infoStore = new UserPrefs(this);
      }
      this.localAccounts = this.infoStore.getAll("uInfo");
      // "lastname" shares the "uInfo" store with the accounts, so it is removed before the map is
      // counted and read as name-to-password pairs.
      if (this.localAccounts.containsKey("lastname")) {
        this.localAccounts.remove("lastname");
      }
      // Read from the store, not the map, because the key was just removed from the map.
      this.selectedName = this.infoStore.getString("lastname", "uInfo");
      Logger.log("size = " + this.localAccounts.size() + " uInfo.isEmpty(): " + this.localAccounts.isEmpty());
      if ((this.localAccounts != null) && (!this.localAccounts.isEmpty())) {
        if (this.localAccounts.size() > 0) {
          this.loginKuang.setVisibility(View.VISIBLE);
          this.quickBackButton.setVisibility(View.INVISIBLE);
          this.buttonKuang.setVisibility(View.INVISIBLE);
          this.openCodeQuestFlag = false;
        }
        // Two or more accounts need the picker; the size argument is only an initial capacity, and
        // every remaining key is added to the list.
        if (this.localAccounts.size() > 1) {
          if (this.accountNameList == null) {
            this.accountNameList = new ArrayList(this.localAccounts.size() - 1);
            Iterator localIterator = this.localAccounts.entrySet().iterator();
            while (localIterator.hasNext()) {
              Map.Entry localEntry = (Map.Entry)localIterator.next();
              this.accountNameList.add((String)localEntry.getKey());
            }
          }
          if ((this.accountNameList != null) && (this.accountAdapter == null)) {
            this.accountAdapter = new NameListAdapter(this, this.accountNameList);
            this.accountAdapter.setListener(this);
          }
          // Falls back to the first listed name when no last name is stored or it no longer
          // matches a saved account, e.g. after that account was deleted.
          if ((this.selectedName == null) || (!this.accountNameList.contains(this.selectedName))) {
            this.selectedName = ((String)this.accountNameList.get(0));
          }
          this.userNameInput.setText(this.selectedName);
          if (this.localAccounts.containsKey(this.selectedName)) {
            this.restorePwd = ((String)this.localAccounts.get(this.selectedName));
            // An empty or whitespace-only stored password means the account was saved without it,
            // so the box stays empty and save-password unchecked.
            if (this.restorePwd.trim().compareTo("") == 0) {
              this.passWordInput.setText("");
              this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_kuang));
              this.savePwdChecked = false;
            } else {
              // The mask tells the login click to send restorePwd rather than hash the box's text.
              this.passWordInput.setText("********");
              this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_g));
              this.savePwdChecked = true;
            }
          } else {
            this.passWordInput.setText("");
          }
          // The picker button is made visible only in this branch, so with a single account it
          // stays hidden as initViews left it.
          this.accountManagerButton.setVisibility(View.VISIBLE);
        } else {
          // Single account: restorePwd first holds the name, which fills the name box and is then
          // used as the lookup key, so afterwards it holds the password as in the other branch.
          Map.Entry localEntry = (Map.Entry)this.localAccounts.entrySet().iterator().next();
          this.restorePwd = ((String)localEntry.getKey());
          this.userNameInput.setText(this.restorePwd);
          this.restorePwd = ((String)this.localAccounts.get(this.restorePwd));
          if (this.restorePwd.trim().compareTo("") == 0) {
            this.passWordInput.setText("");
            this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_kuang));
            this.savePwdChecked = false;
          } else {
            this.passWordInput.setText("********");
            this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_g));
            this.savePwdChecked = true;
          }
        }
      } else if ((this.localAccounts != null) && (this.localAccounts.isEmpty()) && (this.loginKuang.getVisibility() == View.VISIBLE)) {
        Logger.log(" uInfo.isEmpty()1: " + this.localAccounts.isEmpty());
        this.quickBackButton.setVisibility(View.VISIBLE);
        this.openCodeQuestFlag = false;
      } else if ((this.localAccounts != null) && (this.localAccounts.isEmpty()) && (this.buttonKuang.getVisibility() == View.VISIBLE)) {
        Logger.log(" uInfo.isEmpty()2: " + this.localAccounts.isEmpty());
        this.openCodeQuestFlag = false;
      }
    } catch (Exception e) {
      Logger.log("Exception in getLocalInfo  err:" + e.toString());
    }
  }

  /**
   * Finds the login screen's views, registers this activity as click and focus listener on every
   * button, hides the login box, picker and quick-back button, focuses the try-game button, and
   * then lets loadLocalInfo reveal the login box when accounts exist. It must run after
   * setContentView and before layoutViews, which reads the fields set here. It ends by preparing
   * the scaled focus frame for the save-password button.
   */
  final void initViews()
  {
    this.loginPart = ((RelativeLayout)findViewById(R.id.loginPart)); this.loginKuang = ((RelativeLayout)findViewById(R.id.loginKuang)); this.loginKuang.setVisibility(View.INVISIBLE);
    this.zhIcon = ((ImageView)findViewById(R.id.login_zh_image));
    this.passwordHintIcon = ((ImageView)findViewById(R.id.login_mima_image));
    this.userNameInput = ((EditText)findViewById(R.id.login_userName));
    this.passWordInput = ((EditText)findViewById(R.id.login_passWord));
    this.accountManagerButton = ((ImageButton)findViewById(R.id.login_imgButton_accountManager));
    this.accountManagerButton.setOnClickListener(this); this.accountManagerButton.setVisibility(View.INVISIBLE);
    this.savePwdButton = ((ImageButton)findViewById(R.id.login_savepwd));
    this.savePwdButton.setOnClickListener(this);
    this.savePwdImage = ((ImageView)findViewById(R.id.login_savepwd_img));
    this.twoCodeLoginButton = ((ImageButton)findViewById(R.id.login_imgButton_twocodelogin));
    this.twoCodeLoginButton.setOnClickListener(this);
    this.register1Button = ((ImageButton)findViewById(R.id.login_imgButton_register1));
    this.register1Button.setOnClickListener(this);
    this.login1Button = ((ImageButton)findViewById(R.id.login_imgButton_login1));
    this.login1Button.setOnClickListener(this);
    this.buttonKuang = ((RelativeLayout)findViewById(R.id.buttonKuang));
    this.loginButton = ((ImageButton)findViewById(R.id.login_imgButton_login));
    this.loginButton.setOnClickListener(this);
    this.registerButton = ((ImageButton)findViewById(R.id.login_imgButton_register));
    this.registerButton.setOnClickListener(this);
    this.tryGameButton = ((ImageButton)findViewById(R.id.login_imgButton_tryGame));
    this.tryGameButton.setOnClickListener(this);
    // The focus listeners are attached only further down, so this first focus request draws no
    // frame through onFocusChange and the frame is set here by hand.
    if (!this.tryGameButton.hasFocus()) {
      this.tryGameButton.setFocusable(true);
      this.tryGameButton.setImageResource(R.drawable.kuang);
      this.tryGameButton.requestFocus();
    }
    this.quickBackButton = ((ImageButton)findViewById(R.id.kuaisuBack));
    this.quickBackButton.setOnClickListener(this);
    this.quickBackButton.setVisibility(View.INVISIBLE);
    this.versionText = ((TextView)findViewById(R.id.version));
    this.versionText.setText("版本号:3.2");
    // At exactly scaleX 1.0 the text is 20.5 px; otherwise 20 dp converted to px, plus 0.5, is
    // scaled, e.g. scaleX 0.5 and density 2 give 0.5 × 40.5 = 20.25 px.
    if (1.0D == GameConfig.scaleX)
      this.versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.scaleX * 20.5F);
    else {
      this.versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.scaleX * (getResources().getDisplayMetrics().density * 20.0F + 0.5F));
    }
    this.login1Button.setOnFocusChangeListener(this);
    this.register1Button.setOnFocusChangeListener(this);
    this.quickBackButton.setOnFocusChangeListener(this);
    this.accountManagerButton.setOnFocusChangeListener(this);
    this.savePwdButton.setOnFocusChangeListener(this);
    this.twoCodeLoginButton.setOnFocusChangeListener(this);
    this.tryGameButton.setOnFocusChangeListener(this);
    this.loginButton.setOnFocusChangeListener(this);
    this.registerButton.setOnFocusChangeListener(this);
    loadLocalInfo();
    // Uses the same scale factors and dimensions as layoutViews, so the frame bitmap matches the
    // button laid out there.
    this.savePwdWidth = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.gzk_width)));
    this.savePwdHeight = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.gzk_height)));
    this.savePwdBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kuang);
    this.savePwdScaledBitmap = Bitmap.createScaledBitmap(this.savePwdBitmap, this.savePwdWidth, this.savePwdHeight, true);
  }

  /**
   * Builds the QR identifier as "a" plus whole seconds since the epoch, so codes made within the
   * same second are equal; e.g. 5,999 ms gives "a5". onCreate and onRestart each make a new one.
   */
  private static String generateOnlyCode()
  {
    long l = System.currentTimeMillis();
    String str = "a" + l / 1000L;
    Logger.log("随机生成唯一的二维码：name: " + str);
    return str;
  }

  /**
   * Starts a QuestUserInfoThread built with this activity; a failure to create or start it is only
   * logged, and openCodeQuestFlag keeps whatever the caller set.
   */
  final void startQuestUserInfoThread()
  {
    try
    {
      QuestUserInfoThread localThread = new QuestUserInfoThread(this);
      localThread.start();
    } catch (Exception localException) {
      Logger.log("QuestUserInfo err in : " + localException.toString());
    }
  }

  /**
   * Opens the system wireless settings; any exception, such as no activity handling the action, is
   * ignored.
   */
  public final void openWirelessSettings()
  {
    try {
      Intent localIntent = new Intent("android.settings.WIRELESS_SETTINGS");
      startActivityForResult(localIntent, 0);
    } catch (Exception localException) {
    }
  }

  /**
   * Called by the name-list adapter or by onItemClick with a position in accountNameList; fills
   * the name box, shows the mask and checks the save box when that account has a non-empty stored
   * password, and otherwise clears both. It needs the dialog opened by the account-manager button,
   * which it dismisses and forgets last.
   */
  @Override
  public final void onAccountSelected(int position)
  {
    this.selectedName = ((String)this.accountNameList.get(position));
    this.userNameInput.setText(this.selectedName);
    Logger.log("selectName: " + this.selectedName);
    if (this.localAccounts.containsKey(this.selectedName)) {
      this.restorePwd = ((String)this.localAccounts.get(this.selectedName));
      if (this.restorePwd.trim().compareTo("") != 0) {
        this.passWordInput.setText("********");
        this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_g));
        this.savePwdChecked = true;
      } else {
        this.passWordInput.setText("");
        this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_kuang));
        this.savePwdChecked = false;
      }
    } else {
      this.passWordInput.setText("");
      this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_kuang));
      this.savePwdChecked = false;
    }
    this.accountDialog.dismiss();
    this.accountDialog = null;
  }

  /**
   * Callback for a completed login: clears the registration and info-query flags, waits 2 s, then
   * starts the game as a regular account with the password hashed twice with md5 and prefixed '0'.
   * After the start it keeps the credentials, resets the check-code helper and posts message 202
   * to the handler.
   */
  @Override
  public final void onLoginSuccess(String name, String password)
  {
    this.registerInProgress = false;
    this.getInfoFlag = false;
    try
    {
      // Thread.sleep blocks whichever thread delivered the callback for the full 2 s before the
      // game activity is started.
      Thread.sleep(2000L);
    }
    catch (InterruptedException localInterruptedException) {
      localInterruptedException.printStackTrace();
    }
    Intent localIntent = new Intent();
    localIntent.setClass(this, PhoneMajiongActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    localIntent.putExtra("username", name);
    localIntent.putExtra("tryaccount", '0');
    localIntent.putExtra("rember", true);
    // The double md5 matches the typed-login path, so a given plain password reaches the game in
    // the same form either way.
    localIntent.putExtra("userpwd", '0' + DeviceUtil.md5(DeviceUtil.md5(password)));
    startActivity(localIntent);
    this.loggedInName = name;
    this.loggedInPwd = password;
    CheckCodeHelper.getInstance(this).reset();
    this.messageHandler.sendEmptyMessage(202);
  }

  // Scales and positions the login views by the screen zoom factors.
  public final void layoutViews()
  {
    Resources localResources = getResources();
    // The version text only gets margins; its size stays as inflated. Each block below reads a
    // design-size dimension, multiplies x values by scaleX and y values by scaleY and truncates to
    // int, e.g. a 300 px width at scaleX 0.6667 becomes 200.
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.versionText.getLayoutParams();
    int i = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.version_margintop));
    localLayoutParams.setMargins((int)(GameConfig.scaleX * localResources.getDimension(R.dimen.version_marginleft)), i, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.zhIcon.getLayoutParams();
    int j = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.zh_margintop));
    int k = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.zh_marginleft));
    localLayoutParams1.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.zh_width)));
    localLayoutParams1.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.zh_height)));
    localLayoutParams1.setMargins(k, j, 0, 0);

    // The password label uses the nicknameinput dimensions, and the password box below uses the
    // nickname ones.
    RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)this.passwordHintIcon.getLayoutParams();
    int m = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.nicknameinput_margintop));
    int n = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.nicknameinput_marginleft));
    localLayoutParams2.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.nicknameinput_width)));
    localLayoutParams2.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.nicknameinput_height)));
    localLayoutParams2.setMargins(n, m, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams)this.userNameInput.getLayoutParams();
    int i1 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.wbk_margintop));
    int i2 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.wbk_marginleft));
    localLayoutParams3.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.wbk_width)));
    localLayoutParams3.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.wbk_height)));
    localLayoutParams3.setMargins(i2, i1, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams)this.passWordInput.getLayoutParams();
    int i3 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.nickname_margintop));
    int i4 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.nickname_marginleft));
    localLayoutParams4.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.nickname_width)));
    localLayoutParams4.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.nickname_height)));
    localLayoutParams4.setMargins(i4, i3, 0, 0);

    // Sizes are read from resources on each call, so running this again recomputes from the design
    // values instead of compounding the scaling.
    RelativeLayout.LayoutParams localLayoutParams5 = (RelativeLayout.LayoutParams)this.accountManagerButton.getLayoutParams();
    int i5 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.accountManager_margintop));
    int i6 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.accountManager_marginleft));
    localLayoutParams5.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.accountManager_width)));
    localLayoutParams5.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.accountManager_height)));
    localLayoutParams5.setMargins(i6, i5, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams6 = (RelativeLayout.LayoutParams)this.savePwdButton.getLayoutParams();
    int i7 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.gzk_margintop));
    int i8 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.gzk_marginleft));
    localLayoutParams6.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.gzk_width)));
    localLayoutParams6.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.gzk_height)));
    localLayoutParams6.setMargins(i8, i7, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams7 = (RelativeLayout.LayoutParams)this.savePwdImage.getLayoutParams();
    int i9 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.gzkpic_margintop));
    int i10 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.gzkpic_marginleft));
    localLayoutParams7.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.gzkpic_width)));
    localLayoutParams7.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.gzkpic_height)));
    localLayoutParams7.setMargins(i10, i9, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams8 = (RelativeLayout.LayoutParams)this.twoCodeLoginButton.getLayoutParams();
    int i11 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.twocodelogin_margintop));
    int i12 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.twocodelogin_marginleft));
    localLayoutParams8.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.twocodelogin_width)));
    localLayoutParams8.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.twocodelogin_height)));
    localLayoutParams8.setMargins(i12, i11, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams9 = (RelativeLayout.LayoutParams)this.login1Button.getLayoutParams();
    int i13 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.login1_margintop));
    int i14 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.login1_marginleft));
    localLayoutParams9.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.login1_width)));
    localLayoutParams9.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.login1_height)));
    localLayoutParams9.setMargins(i14, i13, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams10 = (RelativeLayout.LayoutParams)this.register1Button.getLayoutParams();
    int i15 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.register1_margintop));
    int i16 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.register1_marginleft));
    localLayoutParams10.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.register1_width)));
    localLayoutParams10.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.register1_height)));
    localLayoutParams10.setMargins(i16, i15, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams11 = (RelativeLayout.LayoutParams)this.tryGameButton.getLayoutParams();
    int i17 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.youkeshiwan_margintop));
    int i18 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.youkeshiwan_marginleft));
    localLayoutParams11.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.youkeshiwan_width)));
    localLayoutParams11.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.youkeshiwan_height)));
    localLayoutParams11.setMargins(i18, i17, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams12 = (RelativeLayout.LayoutParams)this.loginButton.getLayoutParams();
    int i19 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.deng_margintop));
    int i20 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.deng_marginleft));
    localLayoutParams12.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.deng_width)));
    localLayoutParams12.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.deng_height)));
    localLayoutParams12.setMargins(i20, i19, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams13 = (RelativeLayout.LayoutParams)this.registerButton.getLayoutParams();
    int i21 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.zhu_margintop));
    int i22 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.zhu_marginleft));
    localLayoutParams13.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.zhu_width)));
    localLayoutParams13.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.zhu_height)));
    localLayoutParams13.setMargins(i22, i21, 0, 0);

    RelativeLayout.LayoutParams localLayoutParams14 = (RelativeLayout.LayoutParams)this.quickBackButton.getLayoutParams();
    int i23 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.kuaisuback_margintop));
    int i24 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.kuaisuback_marginleft));
    localLayoutParams14.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.kuaisuback_width)));
    localLayoutParams14.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.kuaisuback_height)));
    localLayoutParams14.setMargins(i24, i23, 0, 0);
  }

  /**
   * Removes the account at this position from the "uInfo" store at once and posts message 100
   * carrying the position; accountNameList itself is left unchanged here, so it must still hold
   * that name at this index.
   */
  @Override
  public final void onAccountDeleted(int position)
  {
    this.infoStore.remove((String)this.accountNameList.get(position), "uInfo");
    Message localMessage = new Message();
    localMessage.obj = Integer.valueOf(position);
    localMessage.what = 100;
    this.messageHandler.sendMessage(localMessage);
  }

  /**
   * Stores the server's lowest allowed version; when an update is offered the state becomes 4 and
   * logins wait for the user's choice, otherwise the local version is checked against it at once.
   */
  @Override
  public final void onVersionChecked(String paramString, boolean paramBoolean)
  {
    this.lowestVersion = paramString;
    if (paramBoolean)
      this.loginState = 4;
    else
      checkLowVersion();
  }

  /**
   * Compares lowestVersion with the local version 3.2 as floats: a higher minimum shows a toast,
   * waits 2 s and finishes the activity; otherwise, and on any parse failure such as null or
   * non-numeric text, state 2 lets logins proceed. The comparison is numeric, so "3.10" reads as
   * 3.1 and passes while "3.5" forces the finish. The back key also calls it during states 1, 3
   * and 4.
   */
  @Override
  public final void checkLowVersion()
  {
    try {
      Logger.log("low_version = " + this.lowestVersion + " ConstVar.Version + 3.2");
      if (Float.valueOf(this.lowestVersion).floatValue() > Float.valueOf("3.2").floatValue()) {
        TipToast.makeText(this, "本地版本号低于当前最低版本号,必须更新客户端", 1).show();
        // The sleep blocks the calling thread so the toast is visible before finish.
        Thread.sleep(2000L);
        finish();
      } else {
        this.loginState = 2;
      }
    } catch (Exception localException) {
      Logger.log("Exception in closeLogin err: " + localException.toString());
      this.loginState = 2;
    }
  }

  /**
   * Update callback: in state 3 the gated login paths reopen the updater's progress display
   * instead of logging in.
   */
  @Override
  public final void setUpdatingState()
  {
    this.loginState = 3;
  }

  /**
   * In state 5 every gated login only shows the install-the-package toast.
   */
  @Override
  public final void setUpdateRequired()
  {
    this.loginState = 5;
  }

  /**
   * Drops the three pending registration keys from "uInfo2" and ends the registration flag; the
   * in-memory registerName, registerNickname and registerPwd keep their values.
   */
  @Override
  public final void clearRegisterInfo()
  {
    this.registerInProgress = false;
    this.infoStore2.remove("register_name", "uInfo2");
    this.infoStore2.remove("nickname", "uInfo2");
    this.infoStore2.remove("register_pwd", "uInfo2");
  }

  /**
   * Dispatches every button click by view id; most cases only change visibility or start a worker
   * thread, and the login and try-game cases share the update-state gate.
   */
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {

    // Flips the save-password flag and its box drawable; the next typed login sends the flag as
    // "rember".
    case R.id.login_savepwd:
      if (this.savePwdChecked) {
        this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_kuang));
        this.savePwdChecked = false;
      } else {
        this.savePwdButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_gzk_g));
        this.savePwdChecked = true;
      }
      break;
    case R.id.login_imgButton_accountManager:
      // Does nothing until loadLocalInfo has built the adapter, which needs two or more saved
      // accounts. The list is given focus explicitly so remote-control navigation reaches its
      // items at once.
      if (this.accountAdapter != null) {
        Logger.log("adapter.num = " + this.accountAdapter.names.size());
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle("请选择用户名:");
        ListView localListView = new ListView(this);
        localListView.setAdapter(this.accountAdapter);
        localBuilder.setView(localListView);
        localBuilder.setPositiveButton("返回上级", null);
        this.accountDialog = localBuilder.create();
        this.accountDialog.show();
        Logger.log("loginAcitvity showDialog  list.hasfocus1: " + localListView.hasFocus());
        if (!localListView.hasFocus()) {
          localListView.setFocusable(true);
          localListView.setFocusableInTouchMode(true);
          localListView.requestFocus();
          localListView.setItemsCanFocus(true);
        }
        Logger.log("loginAcitvity showDialog  list.hasfocus2: " + localListView.hasFocus());
        return;
      }
      break;
    // Opens the QR view on every press but starts the user-info thread only when none is flagged
    // as running; getInfoFlag, cleared by earlier logins, is set back to true before the thread
    // starts.
    case R.id.login_imgButton_twocodelogin:
      Logger.log("点击二维码登陆按钮");
      LoginTwoCodeView.getInstance().open();
      Logger.log("扫码登陆按钮1onlytwocodenum: " + this.onlyTwoCodeNum + " opencodequestflag: " + this.openCodeQuestFlag);
      if (!this.openCodeQuestFlag) {
        Logger.log("扫码登陆按钮开启线程onlytwocodenum: " + this.onlyTwoCodeNum + " getInfoflag: " + this.getInfoFlag);
        if (!this.getInfoFlag) {
          this.getInfoFlag = true;
        }
        startQuestUserInfoThread();
        this.openCodeQuestFlag = true;
      }
      break;
    case R.id.login_imgButton_login1:
    case R.id.login_imgButton_login:
      Logger.log("登陆按钮点击事件：loginKuang.getVisibility() " + this.loginKuang.getVisibility());
      // While the button box is showing, the first press only reveals the login box; a press with
      // the login box visible attempts the login.
      if (this.loginKuang.getVisibility() == View.VISIBLE)
      {
        if (1 == this.loginState) {
          TipToast.makeText(this, "正在检测更新!", Toast.LENGTH_SHORT).show();
        } else if (3 == this.loginState) {
          TipToast.makeText(this, "正在更新!", Toast.LENGTH_SHORT).show();
          if (this.updater != null) {
            this.updater.showProgress();
          }
        } else if (4 == this.loginState) {
          TipToast.makeText(this, "请选择是否更新!", Toast.LENGTH_SHORT).show();
          if (this.updater != null) {
            this.updater.showUpdateDialog();
          }
        } else if (5 == this.loginState) {
          TipToast.makeText(this, "请安装更新包后重新登陆安装包在sd卡whmj文件夹里面,如不能安装请先卸载本版本", Toast.LENGTH_SHORT).show();
        }
        else
        {
          // A blank name is checked before a blank password, so with both empty only the name
          // message appears and the name box gets focus.
          String strName = this.userNameInput.getText().toString();
          String strPassword = this.passWordInput.getText().toString();
          Logger.log("loginactivity name = " + strName);

          int i2 = 0;
          if (strName.trim().length() <= 0)
            i2 = 1;
          else if (strPassword.trim().length() <= 0) {
            i2 = 2;
          }

          if (1 == i2) {
            TipToast.makeText(this, "用户名不能为空,请输入用户名", Toast.LENGTH_SHORT).show();
            this.userNameInput.setText("");
            this.userNameInput.requestFocus();
          } else if (2 == i2) {
            TipToast.makeText(this, "用户密码不能为空,请输入密码", Toast.LENGTH_SHORT).show();
            this.passWordInput.setText("");
            this.passWordInput.requestFocus();
          }
          else {
            // The name used is kept as the selection, and getInfoFlag is cleared before the game
            // starts, as in the other login paths.
            this.selectedName = strName;
            this.getInfoFlag = false;
            Intent localIntent2 = new Intent();
            localIntent2.setClass(this, PhoneMajiongActivity.class);
            localIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            localIntent2.putExtra("username", strName);
            localIntent2.putExtra("rember", this.savePwdChecked);
            // The mask means the password comes from a saved account: a 32-character stored value
            // gets a '0' prefix, any other length is sent as stored, and the first character of
            // the result becomes "tryaccount", so a stored value beginning with '1' logs in as a
            // try account. Any other text is hashed and sent as a regular account.
            if (strPassword.compareTo("********") == 0) {
              // restorePwd is updated in place, so a second login with the same selection finds 33
              // characters and does not add another prefix.
              if (32 == this.restorePwd.length())
                this.restorePwd = ('0' + this.restorePwd);
              localIntent2.putExtra("userpwd", this.restorePwd);
              localIntent2.putExtra("tryaccount", this.restorePwd.charAt(0));
            } else {
              localIntent2.putExtra("userpwd", '0' + DeviceUtil.md5(DeviceUtil.md5(strPassword)));
              localIntent2.putExtra("tryaccount", '0');
            }
            startActivity(localIntent2);
            return;

          }
        }
      } else{
        // Quick-back appears only when no saved accounts exist, since then it is the only way back
        // to the entry buttons.
        this.loginKuang.setVisibility(View.VISIBLE);
        if ((this.localAccounts != null) && (this.localAccounts.isEmpty()))
          this.quickBackButton.setVisibility(View.VISIBLE);
        if ((this.accountNameList != null) && (this.accountNameList.size() == 0))
          this.quickBackButton.setVisibility(View.VISIBLE);
        this.buttonKuang.setVisibility(View.INVISIBLE);
      }
      return;

    case R.id.login_imgButton_register1:
    case R.id.login_imgButton_register:
      // The register layout is looked up on first use; its child views are found, prefilled and
      // scaled only on the first show, tracked by firstRegisterShow.
      if (this.registerLayout == null) {
        this.registerLayout = ((RelativeLayout)findViewById(R.id.register));
      }
      this.loginPart.setVisibility(View.GONE);
      this.quickBackButton.setVisibility(View.INVISIBLE);
      this.registerLayout.setVisibility(View.VISIBLE);

      if (this.firstRegisterShow) {
        this.firstRegisterShow = false;
        this.usernameIcon = ((ImageView)findViewById(R.id.username));
        this.nicknameIcon = ((ImageView)findViewById(R.id.usernickname));
        this.passwordIcon = ((ImageView)findViewById(R.id.password));
        this.registerUserNameInput = ((EditText)findViewById(R.id.register_edit_username));
        Logger.log("register_edit_username  register_name = " + this.registerName);
        // These prefills from the stored registration values are overwritten by the clearing that
        // follows this block on every show.
        this.registerUserNameInput.setText(this.registerName);
        // Each input gets its own focus listener built with this activity; the register buttons
        // below use the shared onFocusChange frame instead.
        this.registerUserNameInput.setOnFocusChangeListener(new RegisterNameFocusListener(this));
        this.registerNicknameInput = ((EditText)findViewById(R.id.register_edit_usernickname));
        Logger.log("register_edit_nickname  处  nickname = " + this.registerNickname);
        this.registerNicknameInput.setText(this.registerNickname);
        this.registerNicknameInput.setOnFocusChangeListener(new RegisterNicknameFocusListener(this));
        this.registerPasswordInput = ((EditText)findViewById(R.id.register_edit_password));
        Logger.log("register_edit_pwd处");
        this.registerPasswordInput.setText(this.registerPwd);
        this.registerPasswordInput.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));

        this.registerOkButton = ((ImageButton)findViewById(R.id.register_imgButton_ok));
        this.registerOkButton.setOnClickListener(this);
        this.registerCancelButton = ((ImageButton)findViewById(R.id.register_imgButton_cancel));
        this.registerCancelButton.setOnClickListener(this);
        this.diceButton = ((ImageButton)findViewById(R.id.shaizi));
        this.diceButton.setOnClickListener(this);
        this.checkMark1 = ((ImageView)findViewById(R.id.check1));
        this.checkMark2 = ((ImageView)findViewById(R.id.check2));
        this.checkMark3 = ((ImageView)findViewById(R.id.check3));
        this.checkMark1.setVisibility(View.INVISIBLE);
        this.checkMark2.setVisibility(View.INVISIBLE);
        this.checkMark3.setVisibility(View.INVISIBLE);
        this.registerOkButton.setOnFocusChangeListener(this);
        this.registerCancelButton.setOnFocusChangeListener(this);
        this.diceButton.setOnFocusChangeListener(this);

        // Same scaling rule as layoutViews: x values by scaleX, y values by scaleY, truncated to
        // int.
        Resources localResources = getResources();
        RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)this.usernameIcon.getLayoutParams();
        int n = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.r_zh_margintop));
        int i1 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.r_zh_marginleft));
        localLayoutParams1.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.r_zh_width)));
        localLayoutParams1.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.r_zh_height)));
        localLayoutParams1.setMargins(i1, n, 0, 0);
        RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)this.registerUserNameInput.getLayoutParams();
        int i2 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.r_wbk_margintop));
        int i3 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.r_wbk_marginleft));
        localLayoutParams2.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.r_wbk_width)));
        localLayoutParams2.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.r_wbk_height)));
        localLayoutParams2.setMargins(i3, i2, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams)this.nicknameIcon.getLayoutParams();
        int i4 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.r_nickname_margintop));
        int i5 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.r_nickname_marginleft));
        localLayoutParams3.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.r_nickname_width)));
        localLayoutParams3.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.r_nickname_height)));
        localLayoutParams3.setMargins(i5, i4, 0, 0);
        RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams)this.registerNicknameInput.getLayoutParams();
        int i6 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.r_nicknameinput_margintop));
        int i7 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.r_nicknameinput_marginleft));
        localLayoutParams4.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.r_nicknameinput_width)));
        localLayoutParams4.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.r_nicknameinput_height)));
        localLayoutParams4.setMargins(i7, i6, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams5 = (RelativeLayout.LayoutParams)this.passwordIcon.getLayoutParams();
        int i8 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.ma_margintop));
        int i9 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.ma_marginleft));
        localLayoutParams5.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.ma_width)));
        localLayoutParams5.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.ma_height)));
        localLayoutParams5.setMargins(i9, i8, 0, 0);
        RelativeLayout.LayoutParams localLayoutParams6 = (RelativeLayout.LayoutParams)this.registerPasswordInput.getLayoutParams();
        int i10 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.wbk1_margintop));
        int i11 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.wbk1_marginleft));
        localLayoutParams6.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.wbk1_width)));
        localLayoutParams6.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.wbk1_height)));
        localLayoutParams6.setMargins(i11, i10, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams7 = (RelativeLayout.LayoutParams)this.registerOkButton.getLayoutParams();
        int i12 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.denglu2_margintop));
        int i13 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.denglu2_marginleft));
        localLayoutParams7.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.denglu2_width)));
        localLayoutParams7.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.denglu2_height)));
        localLayoutParams7.setMargins(i13, i12, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams8 = (RelativeLayout.LayoutParams)this.registerCancelButton.getLayoutParams();
        int i14 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.zhuce2_margintop));
        int i15 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.zhuce2_marginleft));
        localLayoutParams8.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.zhuce2_width)));
        localLayoutParams8.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.zhuce2_height)));
        localLayoutParams8.setMargins(i15, i14, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams9 = (RelativeLayout.LayoutParams)this.diceButton.getLayoutParams();
        int i16 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.zhuceshaizi_margintop));
        int i17 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.zhuceshaizi_marginleft));
        localLayoutParams9.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.zhuceshaizi_width)));
        localLayoutParams9.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.zhuceshaizi_height)));
        localLayoutParams9.setMargins(i17, i16, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams10 = (RelativeLayout.LayoutParams)this.checkMark1.getLayoutParams();
        int i18 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.check1_margintop));
        int i19 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.check1_marginleft));
        localLayoutParams10.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.check1_width)));
        localLayoutParams10.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.check1_height)));
        localLayoutParams10.setMargins(i19, i18, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams11 = (RelativeLayout.LayoutParams)this.checkMark2.getLayoutParams();
        int i20 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.check2_margintop));
        int i21 = (int)(GameConfig.scaleX * localResources.getDimension(R.dimen.check2_marginleft));
        localLayoutParams11.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.check2_width)));
        localLayoutParams11.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.check2_height)));
        localLayoutParams11.setMargins(i21, i20, 0, 0);

        RelativeLayout.LayoutParams localLayoutParams12 = (RelativeLayout.LayoutParams)this.checkMark3.getLayoutParams();
        int i22 = (int)(GameConfig.scaleY * localResources.getDimension(R.dimen.check3_margintop));
        float f2 = GameConfig.scaleX;
        int i23 = (int)(f2 * localResources.getDimension(R.dimen.check3_marginleft));
        localLayoutParams12.width = ((int)(GameConfig.scaleX * getResources().getDimension(R.dimen.check3_width)));
        localLayoutParams12.height = ((int)(GameConfig.scaleY * getResources().getDimension(R.dimen.check3_height)));
        localLayoutParams12.setMargins(i23, i22, 0, 0);
      }

      // Every show starts with an empty form, hidden check marks and focus on the name box.
      this.registerUserNameInput.setText("");
      this.registerNicknameInput.setText("");
      this.registerPasswordInput.setText("");
      this.checkMark1.setVisibility(View.INVISIBLE);
      this.checkMark2.setVisibility(View.INVISIBLE);
      this.checkMark3.setVisibility(View.INVISIBLE);
      this.registerUserNameInput.requestFocus();
      break;

    // Gated by update state like the login button. When try credentials are ready the game starts
    // as a try account ("tryaccount" '1', "try" true, password hashed twice and prefixed '1');
    // otherwise a blocking progress dialog opens and a TryGameThread fetches them.
    case R.id.login_imgButton_tryGame:
      if (1 == this.loginState) {
        TipToast.makeText(this, "正在检测更新!", Toast.LENGTH_SHORT).show();
      } else if (3 == this.loginState) {
        TipToast.makeText(this, "正在更新!", Toast.LENGTH_SHORT).show();
        if (this.updater != null) {
          this.updater.showProgress();
        }
      } else if (4 == this.loginState) {
        TipToast.makeText(this, "请选择是否更新!", Toast.LENGTH_SHORT).show();
        if (this.updater != null) {
          this.updater.showUpdateDialog();
        }
      } else if (5 == this.loginState) {
        TipToast.makeText(this, "请安装更新包后重新登陆.安装包在sd卡whmj文件夹里面,如不能安装请先卸载本版本", Toast.LENGTH_SHORT).show();
      }
      else if (this.tryGameReady) {
        Intent localIntent1 = new Intent();
        localIntent1.setClass(this, PhoneMajiongActivity.class);
        localIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        localIntent1.putExtra("username", this.tryUserName);
        localIntent1.putExtra("tryaccount", '1');
        localIntent1.putExtra("try", true);
        localIntent1.putExtra("rember", true);
        localIntent1.putExtra("userpwd", '1' + DeviceUtil.md5(DeviceUtil.md5(this.tryPassword)));
        startActivity(localIntent1);
      } else{
        showProgressDialog("正在进入游戏,请稍候...");
        // While a registration is in progress the dialog still opens, but no thread starts, so it
        // stays until something dismisses progressDialog.
        if (!this.registerInProgress)
          new TryGameThread(this).start();
      }
      break;
    // Returns from the login box to the entry buttons; GONE also fails the VISIBLE checks made
    // later by loadLocalInfo and the register cancel.
    case R.id.kuaisuBack:
      this.quickBackButton.setVisibility(View.GONE);
      this.loginKuang.setVisibility(View.GONE);
      this.buttonKuang.setVisibility(View.VISIBLE);
      break;
    // Validates the register form in the order name, password, nickname and stops at the first
    // failure; e.g. name "bob" and password "12345" fail the 6-character rule whatever the
    // nickname. Every outcome posts a what=3 message: failures carry the error text and arg1 2, 3
    // or 4 and end registerInProgress, while a valid form carries arg1 10 and no text.
    case R.id.register_imgButton_ok:
      String strRegUserName = this.registerUserNameInput.getText().toString();
      String strRegNickname = this.registerNicknameInput.getText().toString();
      String strRegPassword = this.registerPasswordInput.getText().toString();
      String str5 = strRegUserName.trim();
      String str6 = strRegNickname.trim();
      String str7 = strRegPassword.trim();
      Logger.log("register_name: " + str5 + " nickname: " + str6);
      Message localMessage = new Message();
      localMessage.what = 3;
      int i24 = 0;
      if (str5.trim().length() <= 0)
        i24 = 1;
      else if (str7.trim().length() < 6)
        i24 = 2;
      else if (str6.trim().length() <= 0) {
        i24 = 3;
      }

      Logger.log("register_result: " + i24);
      if (1 == i24) {
        localMessage.obj = "用户名不能为空,请输入用户名";
        localMessage.arg1 = 2;
        this.messageHandler.sendMessage(localMessage);
        this.registerInProgress = false;
      } else if (2 == i24) {
        localMessage.obj = "用户密码必须大于或等于6位,请输入密码";
        localMessage.arg1 = 3;
        this.messageHandler.sendMessage(localMessage);
        this.registerInProgress = false;
      } else if (3 == i24) {
        localMessage.obj = "用户昵称不能为空,请输入昵称";
        localMessage.arg1 = 4;
        this.messageHandler.sendMessage(localMessage);
        this.registerInProgress = false;
      } else {
        localMessage.arg1 = 10;
        this.messageHandler.sendMessage(localMessage);
      }
      break;
    // Back to the login part; quick-back reappears only when the login box is open and no accounts
    // are saved. The form is cleared so the next show starts empty, and initViews and layoutViews
    // run here only if onCreate has not run them.
    case R.id.register_imgButton_cancel:
      this.loginPart.setVisibility(View.VISIBLE);

      if ((this.localAccounts != null) && (this.localAccounts.isEmpty()) && (this.loginKuang.getVisibility() == View.VISIBLE))
        this.quickBackButton.setVisibility(View.VISIBLE);
      if ((this.accountNameList != null) && (this.accountNameList.size() == 0) && (this.loginKuang.getVisibility() == View.VISIBLE))
        this.quickBackButton.setVisibility(View.VISIBLE);
      this.registerLayout.setVisibility(View.GONE);
      this.registerUserNameInput.setText("");
      this.registerNicknameInput.setText("");
      this.registerPasswordInput.setText("");
      this.checkMark1.setVisibility(View.INVISIBLE);
      this.checkMark2.setVisibility(View.INVISIBLE);
      this.checkMark3.setVisibility(View.INVISIBLE);
      if (this.firstInit!=false) {
        this.firstInit = false;
        initViews();
        layoutViews();
      }
      break;
    // The dice button fetches a nickname on a NicknameThread behind a progress dialog; an
    // exception while starting it is ignored.
    case R.id.shaizi:
      try {
        showProgressDialog("正在获取昵称...");
        new NicknameThread(this).start();
      } catch (Exception localException) {
      }
    }
  }

  /**
   * Order matters: stored registration data and the QR identity are prepared first, window
   * features are requested before any content is set, and without a network only an error dialog
   * appears, leaving every view field null, which onRestart detects through rootLayout. With a
   * network the scale factors are computed before the layout is built, because initViews and
   * layoutViews read them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Pending registration data lives in the "uInfo2" store, apart from the saved accounts in
    // "uInfo".
    if (this.infoStore2 == null)
      this.infoStore2 = new UserPrefs(this);
    this.registerInfo = this.infoStore2.getAll("uInfo2");
    if (this.registerInfo.containsKey("register_name"))
      this.registerName = this.infoStore2.getString("register_name", "uInfo2");
    if (this.registerInfo.containsKey("nickname"))
      this.registerNickname = this.infoStore2.getString("nickname", "uInfo2");
    if (this.registerInfo.containsKey("register_pwd"))
      this.registerPwd = this.infoStore2.getString("register_pwd", "uInfo2");
    // All three fields must be non-empty; a partly stored registration leaves both flags false.
    if ((!this.registerName.equals("")) && (!this.registerNickname.equals("")) && (!this.registerPwd.equals("")))
    {
      this.hasRegisterInfo = true;
      this.registerInfoReady = true;
    }
    Logger.log("infoControl2  = " + this.infoStore2 + "register_name  =  " + this.registerName + "nickname = " + this.registerNickname);

    currentActivity = this;

    // Analytics agent setup; onPause and onResume report to the same agent.
    MobclickAgent.updateOnlineConfig(this);
    MobclickAgent.setDebugMode(true);
    WifiManager localWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
    // When getMacAddress returns null, "0" is used, so the QR code always receives a non-null MAC
    // value.
    this.onlyMac = localWifiInfo.getMacAddress();
    Logger.log("getMac(): onlyMac  " + this.onlyMac);
    if (this.onlyMac == null) {
      Logger.log("Mac是null1： " + this.onlyMac);
      this.onlyMac = "0";
      Logger.log("Mac是null2设置为空字符串： " + this.onlyMac);
    }
    this.onlyTwoCodeNum = generateOnlyCode();
    Logger.log("LoginActivity: onliynum: " + this.onlyTwoCodeNum + " mac: " + this.onlyMac);

    // requestWindowFeature has to come before setContentView; the Android framework throws if a
    // feature is requested after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    // Without a network only this dialog is shown, its buttons handled by LoginOkListener and
    // LoginCancelListener, and the handler, updater and views are never created.
    if (!ToolUtil.isNetworkAvailable(this))
      new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络连接失败，请确认网络连接").setPositiveButton("确定", new LoginOkListener(this)).setNegativeButton("取消", new LoginCancelListener(this)).show();
    else {
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
      int i = localDisplayMetrics.widthPixels;
      int j = localDisplayMetrics.heightPixels;
      // Swaps so i is the shorter side and j the longer, giving the same factors whatever
      // orientation the metrics report: a 1280x720 screen gives scaleX = 1280/1920 ≈ 0.667 and
      // scaleY = 720/1080 ≈ 0.667.
      if (j < i) {
        int k = i;
        i = j;
        j = k;
      }
      GameConfig.scaleX = ((float)(j / 1920.0D));
      GameConfig.scaleY = ((float)(i / 1080.0D));
      Logger.log("LoginActivity xZoom = " + GameConfig.scaleX + " yZoom=" + GameConfig.scaleY);
      Logger.log("LoginActivity screenWidth = " + j + " screenHeight=" + i);
      Logger.log("LoginActivity density = " + getResources().getDisplayMetrics().density);

      this.rootLayout = ((RelativeLayout)getLayoutInflater().inflate(R.layout.login, null));
      setContentView(this.rootLayout);
      Logger.log("first_initLogin: " + this.firstInit);
      if (this.firstInit) {
        this.firstInit = false;
        initViews();
        layoutViews();

        // The QR view is set up with init, create and init again, then given the MAC and code; it
        // pops up at once only if the button box is still visible, which loadLocalInfo hides
        // whenever saved accounts exist.
        LoginTwoCodeView.init(this, this);
        LoginTwoCodeView.create();
        LoginTwoCodeView.init(this, this);
        LoginTwoCodeView.getInstance().setCode(this.onlyMac, this.onlyTwoCodeNum);
        Logger.log("buttonKuang.getVisibility(): " + this.buttonKuang.getVisibility() + " opencodequestflag: " + this.openCodeQuestFlag);
        if (this.buttonKuang.getVisibility() == View.VISIBLE) {
          // 注册登陆按钮显示时，弹出登陆二维码
          Logger.log("弹出二维码界面开始");
          LoginTwoCodeView.getInstance().popup();
          this.openCodeQuestFlag = true;
          Logger.log("弹出二维码界面结束");
        }
      }

      // The handler exists only from here on; the state becomes 1 before checkVersion so the gated
      // logins wait until the update callbacks move it.
      this.messageHandler = new LoginHandler(this);
      this.loginState = 1;
      this.updater = new DownloadTask(this, this);
      this.updater.checkVersion();


      // With the QR view popped up, the user-info query starts now; otherwise it waits for the QR
      // button.
      if (this.openCodeQuestFlag == true) {
        Logger.log("试玩界面存在时开始开启线程 ");
        Logger.log("QuestUserInfo loginState: " + this.loginState + " getInfoflag: " + this.getInfoFlag);
        startQuestUserInfoThread();
      }
    }
  }

  /**
   * Releases the QR view, saves the music and sound settings to the "record" store, closes the
   * logger and drops view, data and bitmap references. super.onDestroy runs first inside the try,
   * so an exception at any later step is only logged and the rest of the cleanup is skipped.
   */
  @Override
  protected void onDestroy()
  {
    try {
      super.onDestroy();
      Logger.log("loginActivity onDestroy");

      // getInfoFlag is cleared together with releasing the QR view, the same flag every login path
      // clears before starting the game.
      LoginTwoCodeView.getInstance().release();
      this.getInfoFlag = false;
      Logger.log("music = " + Settings.musicEnabled + " gamesound = " + Settings.effectEnabled);
      UserPrefs localUserPrefs = new UserPrefs(this);
      localUserPrefs.save("music", Boolean.valueOf(Settings.musicEnabled), "record");
      localUserPrefs.save("sound", Boolean.valueOf(Settings.effectEnabled), "record");

      Logger.close();
      this.updater = null;
      this.localAccounts = null;
      this.progressDialog = null;
      this.messageHandler = null;
      this.lastAccountName = null;
      this.lowestVersion = null;
      this.restorePwd = null;
      this.selectedName = null;
      this.infoStore = null;
      this.zhIcon = null;
      this.passwordHintIcon = null;
      this.userNameInput = null;
      this.passWordInput = null;
      this.accountManagerButton = null;
      this.savePwdButton = null;
      this.loginButton = null;
      this.registerButton = null;
      this.tryGameButton = null;
      this.register1Button = null;
      this.login1Button = null;
      this.buttonKuang = null;
      this.loginKuang = null;
      this.quickBackButton = null;
      this.loginPart = null;
      this.versionText = null;
      this.usernameIcon = null;
      this.nicknameIcon = null;
      this.passwordIcon = null;
      this.registerUserNameInput = null;
      this.registerNicknameInput = null;
      this.registerPasswordInput = null;
      this.registerOkButton = null;
      this.registerCancelButton = null;
      this.diceButton = null;
      this.checkMark1 = null;
      this.checkMark2 = null;
      this.checkMark3 = null;
      this.registerLayout = null;
      this.rootLayout = null;
      // Each bitmap is recycled only when present and not yet recycled; if createScaledBitmap
      // returned the source itself because the sizes matched, the isRecycled check skips the
      // second recycle.
      if ((this.savePwdBitmap != null) && (!this.savePwdBitmap.isRecycled())) {
        this.savePwdBitmap.recycle();
        this.savePwdBitmap = null;
      }
      if ((this.savePwdScaledBitmap != null) && (!this.savePwdScaledBitmap.isRecycled())) {
        this.savePwdScaledBitmap.recycle();
        this.savePwdScaledBitmap = null;
      }
      this.hasRegisterInfo = false;
      this.registerInfoReady = false;

      return;
    } catch (Exception localException) {
      Logger.log("Exception in loginActivity ondestroy err:" + localException.toString());
    }
  }

  /**
   * Draws the frame drawable over whichever button gains focus and removes it on loss, giving
   * remote-control users a visible cursor; resource id 0 clears the image. The save-password
   * button gets the prescaled bitmap instead so the frame fits that button's own size.
   */
  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    switch (view.getId()) {
    case R.id.login_savepwd:
      Logger.log("记住密码获取焦点： " + hasFocus);
      if (hasFocus)
        this.savePwdButton.setImageBitmap(this.savePwdScaledBitmap);
      else
        this.savePwdButton.setImageBitmap(null);
      break;
    case R.id.login_imgButton_accountManager:
      if (hasFocus)
        this.accountManagerButton.setImageResource(R.drawable.kuang);
      else
        this.accountManagerButton.setImageResource(0);
      break;
    case R.id.login_imgButton_twocodelogin:
      if (hasFocus)
        this.twoCodeLoginButton.setImageResource(R.drawable.kuang);
      else
        this.twoCodeLoginButton.setImageResource(0);
      break;
    case R.id.login_imgButton_login1:
      if (hasFocus)
        this.login1Button.setImageResource(R.drawable.kuang);
      else
        this.login1Button.setImageResource(0);
      break;
    case R.id.login_imgButton_register1:
      if (hasFocus)
        this.register1Button.setImageResource(R.drawable.kuang);
      else
        this.register1Button.setImageResource(0);
      break;
    case R.id.login_imgButton_tryGame:
      if (hasFocus)
        this.tryGameButton.setImageResource(R.drawable.kuang);
      else
        this.tryGameButton.setImageResource(0);
      break;
    case R.id.login_imgButton_register:
      if (hasFocus)
        this.registerButton.setImageResource(R.drawable.kuang);
      else
        this.registerButton.setImageResource(0);
      break;
    case R.id.login_imgButton_login:
      if (hasFocus)
        this.loginButton.setImageResource(R.drawable.kuang);
      else
        this.loginButton.setImageResource(0);
      break;
    case R.id.kuaisuBack:
      if (hasFocus)
        this.quickBackButton.setImageResource(R.drawable.kuang);
      else
        this.quickBackButton.setImageResource(0);
      break;
    case R.id.register_imgButton_ok:
      if (hasFocus)
        this.registerOkButton.setImageResource(R.drawable.kuang);
      else
        this.registerOkButton.setImageResource(0);
      break;
    case R.id.register_imgButton_cancel:
      if (hasFocus)
        this.registerCancelButton.setImageResource(R.drawable.kuang);
      else
        this.registerCancelButton.setImageResource(0);
      break;
    case R.id.shaizi:
      if (hasFocus)
        this.diceButton.setImageResource(R.drawable.kuang);
      else
        this.diceButton.setImageResource(0);
      break;
    }
  }

  /**
   * Routes a list tap into the same selection logic the adapter listener uses.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Logger.log("点击： " + position);
    onAccountSelected(position);
  }

  /**
   * Back during states 1, 3 or 4 runs the lowest-version check first, which may finish the
   * activity or set state 2, and then still passes the key on to default handling. Down from the
   * register button and up from the try-game button move focus between those two and consume the
   * key; every other key goes to default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bool = true;

    Logger.log("onkeydown loginState = " + this.loginState);
    if ((KeyEvent.KEYCODE_BACK == keyCode) && ((1 == this.loginState) || (3 == this.loginState) || (4 == this.loginState))) {
      checkLowVersion();
    }
    // The null checks matter when onCreate skipped building the views because there was no
    // network.
    if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode) && (this.registerButton != null) && (this.registerButton.hasFocus())) {
      this.tryGameButton.setFocusable(true);
      this.tryGameButton.setImageResource(R.drawable.kuang);
      this.tryGameButton.requestFocus();
    } else if ((KeyEvent.KEYCODE_DPAD_UP == keyCode) && (this.tryGameButton != null) && (this.tryGameButton.hasFocus())) {
      this.registerButton.setFocusable(true);
      this.registerButton.setImageResource(R.drawable.kuang);
      this.registerButton.requestFocus();
    } else {
      bool = super.onKeyDown(keyCode, event);
    }
    return bool;
  }

  /**
   * Reports the pause to the analytics agent, paired with the report in onResume.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
    Logger.log("loginactivity onPause");
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    Logger.log("loginactivity OnRestart");
    // Started with no network, the login screen was never built: build it anew, the network checked again.
    if (this.rootLayout == null) {
      recreate();
      return;
    }
    Logger.log("loginactivity OnRestart1  opencodequestflag: " + this.openCodeQuestFlag + " getInfoflag: " + this.getInfoFlag + " loginState: " + this.loginState + " onlycodenum: " + this.onlyTwoCodeNum);
    Logger.log("loginactivity OnRestart1  buttonKuang.getVisibility(): " + this.buttonKuang.getVisibility());
    Logger.log("loginactivity OnRestart1  loginKuang.getVisibility(): " + this.loginKuang.getVisibility());
    Logger.log("loginactivity OnRestart1  LogintwocodeView.getInstance().isShowing(): " + LoginTwoCodeView.getInstance().isShowing());
    // onStop dropped the cached store, accounts, list and adapter, so this rebuilds them from
    // storage, picking up accounts saved or deleted while the activity was stopped.
    loadLocalInfo();
    Logger.log("loginactivity OnRestart2  opencodequestflag: " + this.openCodeQuestFlag + " getInfoflag: " + this.getInfoFlag + " loginState: " + this.loginState + " onlycodenum: " + this.onlyTwoCodeNum);
    Logger.log("loginactivity OnRestart2  buttonKuang.getVisibility(): " + this.buttonKuang.getVisibility());
    Logger.log("loginactivity OnRestart2  loginKuang.getVisibility(): " + this.loginKuang.getVisibility());
    Logger.log("loginactivity OnRestart2  LogintwocodeView.getInstance().isShowing(): " + LoginTwoCodeView.getInstance().isShowing());
    // A fresh code on each restart; if the QR view is showing it is dismissed, the query flag kept
    // and message 301 posted, otherwise the flag is cleared so the QR button starts a new query.
    this.onlyTwoCodeNum = generateOnlyCode();
    Logger.log("onRestart 重新生成的唯一的二维码的值： " + this.onlyTwoCodeNum);
    LoginTwoCodeView.getInstance().setCode(this.onlyMac, this.onlyTwoCodeNum);
    if (LoginTwoCodeView.getInstance().isShowing() == true) {
      LoginTwoCodeView.getInstance().dismiss();
      this.openCodeQuestFlag = true;
      this.messageHandler.sendEmptyMessage(301);
    } else {
      this.openCodeQuestFlag = false;
    }
    // Returns from the register form to the login part if that form was ever opened.
    if ((this.loginPart != null) && (this.registerLayout != null)) {
      loginPart.setVisibility(View.VISIBLE);
      registerLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Reports the resume to the analytics agent.
    MobclickAgent.onResume(this);
    Logger.log("loginactivity onResume");
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    Logger.log("loginactivity onStart");
  }

  /**
   * Drops cached account data and the updater; loadLocalInfo in onRestart recreates the store,
   * map, list and adapter, since each is built only while null.
   */
  @Override
  protected void onStop()
  {
    super.onStop();
    Logger.log("loginactivity onStop");
    this.infoStore = null;
    this.localAccounts = null;
    this.accountNameList = null;
    this.accountAdapter = null;
    this.updater = null;
    this.lowestVersion = null;
    this.lastAccountName = null;
    this.restorePwd = null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return super.onTouchEvent(event);
  }
}
