/*
 * Runs the hall and table screen of a mahjong client: it logs in over a socket, parses each
 * incoming binary frame in dealMessage, keeps the player's state in a PlayerInfo, and hands UI
 * work to a static Handler by posting numbered messages. Room lists for two game types are fetched
 * on demand, merged by room name into RoomList objects, and then shown in a child grid, or a seat
 * is requested at once when a list holds exactly one room or a trial or quick start is pending.
 * clientState is 50 while the hall is shown and 60 once the server confirms a seat; while it is
 * 60, frames with unlisted commands go to the GameView. Two TimerTask objects are attached to the
 * activity, one started for heartbeats after the first login and one armed before room-list and
 * seat requests, and the same teardown runs from both onDestroy and releaseResources.
 */
package com.ixdato.dangbei.mahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.PictureAdapter;
import com.adapter.RoomAdapter;
import com.fendatia.core.DeviceUtil;
import com.core.GameCallback;
import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;
import com.fendatia.core.Logger;
import com.fendatia.core.SoundManager;
import com.fendatia.core.TimerTask;
import com.fendatia.core.ToolUtil;
import com.dialog.SafeBoxDialog;
import com.exchange.ExchangeActivity;
import com.fendatia.handler.PacketBuilder;
import com.priledor.GamePacket;
import com.priledor.RoomInfo;
import com.priledor.Settings;
import com.model.PlayerInfo;
import com.model.RoomList;
import com.net.ConnectionListener;
import com.net.SocketClient;
import com.storage.UserPrefs;
import com.umeng.analytics.MobclickAgent;
import com.usershop.PayHallActivity;

import java.util.HashMap;

/**
 * The activity is its own listener for clicks, focus changes, grid item clicks, connection events
 * and game callbacks, so the callbacks below all read and write the same package-visible fields.
 * Helper classes such as the handler and the dialog listeners receive `this` and reach those
 * fields directly.
 */
public class PhoneMajiongActivity extends Activity implements
        View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, ConnectionListener, GameCallback,
        GameEventListener {

    /**
     * Set in onCreate from getApplication(), and the message handler is registered with it there;
     * teardown drops the reference.
     */
    MyApp app;
    /**
     * Public and created lazily: dealMessage builds a fresh PlayerInfo when none exists, so even a
     * frame that arrives before login has somewhere to store its message index. Teardown sets it
     * to null.
     */
    public PlayerInfo player;
    /**
     * Non-null only while a table is shown; the hall-exit listeners and onGameEnd release it and
     * set it back to null.
     */
    GameView gameView;
    SocketClient socketClient;
    SoundManager soundPlayer;

    private Thread socketThread;

    /**
     * Armed before a room-list request (count 20) and before a seat request (count 10), both with
     * limit 15, and reset with count zeroed whenever the matching reply or a system tip arrives.
     */
    TimerTask requestTimer;
    /**
     * Created, attached and started at most once, on the first successful login reply.
     */
    TimerTask heartbeatTimer;
    /**
     * One GamePacket reused for every frame: dealMessage overwrites its fields in place, so any
     * reference held from an earlier frame sees the newest values.
     */
    GamePacket lastMessage;
    /**
     * Static, so every instance of the activity shares one handler; teardown sets it to null for
     * all of them, and later posts from callbacks would have no target.
     */
    static Handler messageHandler;
    /**
     * Created empty in onCreate; dealRoomInfo only appends rooms whose name is not already present
     * and bumps roomCount with each append.
     */
    RoomList xlhszRoomList;
    RoomList xlhszdpRoomList;
    RoomAdapter xlhszRoomAdapter;
    RoomAdapter xlhszdpRoomAdapter;
    RelativeLayout hallLayout;
    ImageButton safeBoxButton;

    ImageButton musicButton;
    ImageButton extendButton;
    ImageButton switchAccountButton;
    ImageButton shopButton;
    ImageButton exchangeButton;
    ImageButton quickBeginButton;
    ImageButton ruleButton;

    private RelativeLayout waitLayout;
    LoadingDialog loadingDialog;
    AnimationDrawable loadingAnimation;
    SafeBoxDialog safeBoxDialog;
    ImageView ruleBackground;
    ImageView gameLogo;
    ImageView hallPeopleBack;
    ImageView hallPeople;
    ImageView accountIcon;
    TextView accountText;
    ImageView moneyIcon;
    TextView moneyText;

    GridView gridParentList;
    GridView gridChildList;
    private PopupWindow settingPopup;
    private SeekBar volumeSeekBar;
    ImageView bgMusicButton;
    ImageView bgEffectButton;
    PopupWindow extendPopup;
    private ImageView twoCodeImage;
    private ImageButton extendCloseButton;

    /**
     * Wall-clock milliseconds of the most recently parsed frame, heartbeats included.
     */
    long lastMessageTime;
    /**
     * Coin amount read from the reply that also clears canClaimCoin.
     */
    long rewardAmount;
    /**
     * Wall-clock milliseconds at which a purchase result reported success, stored just before the
     * payment reward thread starts.
     */
    long paymentTime;
    /**
     * From the "rember" intent extra; when false and the account is not a trial one, the saved
     * password is replaced after login.
     */
    boolean rememberPassword;
    boolean isActive = true;

    String userName = "";
    String userPassword = "";
    String deviceId = "";

    /**
     * Set to true when a room list is requested from the game grid.
     */
    boolean waitingRoomList = false;

    byte backType = 1; // 1 返回到游戏选择界面 2 返回到房间列表界面
    private View settingView = null; // 声音设置界面
    /**
     * 50 while the hall is shown (set by showHall) and 60 after a successful seat reply; several
     * handlers check it to tell hall from table.
     */
    byte clientState = 50;

    boolean tryGame = false;
    /**
     * From the "tryaccount" extra; the value '1' keeps the real password in preferences regardless
     * of rememberPassword.
     */
    char tryAccount = 0;
    /**
     * When true, both teardown paths end the process with System.exit(0) after releasing
     * everything.
     */
    boolean exitAppOnFinish = false;
    /**
     * True until the first showHall call looks up and lays out the hall views; later calls reuse
     * them.
     */
    boolean needsHallInit = true;
    private View extendView = null; // 推广界面

    /**
     * Starts true and is cleared by the reward reply (command 854 with valueA 1).
     */
    boolean canClaimCoin = true;

    int roomTimeout = 60000;
    /**
     * Mirrors the safe-box state from the coin-change frame's sub-code 5: true when its flag byte
     * is 1, false otherwise.
     */
    public boolean coinDialogShown = false;

    boolean quickGame = false;// 快速开始

    private Thread paymentRewardThread;

    /**
     * Type 0 shows a short toast; any other type shows a dialog whose confirm button, for type 1,
     * finishes the activity with process exit enabled.
     */
    public final void showTip(String msg, byte type) {
        if (type == 0) {
            TipToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this).setTitle("系统提示").setMessage(msg)
                    .setPositiveButton("确认", new TipConfirmListener(type)).show();
        }
    }

    /**
     * Not cancelable, so the back key cannot dismiss it and the player must pick one of the two
     * buttons, each handled by a listener that receives this activity.
     */
    void showNoMoneyDialog() {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("系统提示")
                .setMessage("您的金币不够房间下限,退出了游戏,请返回大厅!")
                .setNegativeButton("返回", new NoMoneyReturnListener(this))
                .setPositiveButton("确认", new NoMoneyConfirmListener(this))
                .show();
    }

    /**
     * Not cancelable; the single button is handled by a listener that receives this activity.
     */
    void showSystemTip(String text) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle("系统提示").setMessage(text)
                .setPositiveButton("确认", new SystemTipConfirmListener(this)).show();
    }

    /**
     * Merges one chunk of a room-list reply into the list for its game type and then either seats
     * the player or tells the handler that the list is complete.
     */
    private void dealRoomInfo(GamePacket message) {
        Logger.log("in " + "DealRoomInfoMsg!");
        // A reply arrived, so the pending room-list timeout is reset and its count zeroed.
        if (requestTimer != null) {
            requestTimer.reset();
            requestTimer.count = 0;
        }
        // valueA carries the number of room records in this frame, valueB the game id and count a
        // remaining-chunks value; a count of 0 marks the last chunk, which is when the grid is
        // told to refresh.
        short roomNum = (short) message.valueA;
        short gameId = (short) message.valueB;
        short listToEnd = (short) message.count;
        Logger.log("roomNum = " + roomNum + "gameId = " + gameId + "valueB = "
                + message.valueB + "num = " + listToEnd);
        RoomInfo roomInfo = null;
        if (GameType.XLHSZ == gameId) {
            // Only logs the rooms already known before this chunk is merged.
            if (xlhszRoomList.rooms != null) {
                for (byte i = 0; i < xlhszRoomList.rooms.size(); i++) {
                    Logger.log("i = " + i + " roomInfo = "
                            + xlhszRoomList.rooms.get(i).name);
                }
            }
            // 每个房间占 28 字节：名称 16 字节，后跟房间号、最小金币、最大金币
            for (short i = 0; i < roomNum; i++) {
                // Each record is 28 bytes read from message.data: for record 2 the GBK name spans
                // bytes 56 to 71, roomId is the little-endian int at 72, minCoin the one at 76,
                // and the int at 80 is stored in onlineCount.
                roomInfo = new RoomInfo();
                roomInfo.name = ToolUtil.readGbkString(message.data, i * 28,
                        16);
                Logger.log("roomName = " + roomInfo.name);
                roomInfo.roomId = ToolUtil
                        .readIntLE(message.data, i * 28 + 16);
                roomInfo.minCoin = ToolUtil
                        .readIntLE(message.data, i * 28 + 20);
                roomInfo.onlineCount = ToolUtil
                        .readIntLE(message.data, i * 28 + 24);
                // Rooms are matched by exact name, so a second list carrying a known name is
                // ignored and roomCount counts distinct names only.
                if (xlhszRoomList.rooms.size() > 0) {

                    byte j;
                    for (j = 0; j < xlhszRoomList.rooms.size(); j++) {
                        if (xlhszRoomList.rooms.get(j).name
                                .compareTo(roomInfo.name) == 0) {
                            break;
                        }
                    }
                    // j reaches the list size only when the loop found no equal name, so only new
                    // names are appended.
                    if (j == xlhszRoomList.rooms.size()) {
                        xlhszRoomList.rooms.add(roomInfo);
                        xlhszRoomList.roomCount++;
                    }
                } else {
                    xlhszRoomList.rooms.add(roomInfo);
                    xlhszRoomList.roomCount++;
                }
            }
            Logger.log("是试玩还是快速开始进入血流换三张游戏：isTryGame:  " + tryGame
                    + " quickgame: " + quickGame);
            // A trial login or a quick start skips the room grid and requests a seat in the first
            // room of the list straight away.
            if (tryGame || quickGame) {
                // roomTestMode 1 sends the alternate enter command and 0 the standard one; any
                // other mode sends nothing.
                if (1 == GameConfig.roomTestMode) {
                    Logger.log("房间撮合机制测试！入座消息发送！");
                    sendBytes(PacketBuilder.createEnterPacket((short) 857,
                            xlhszRoomList.rooms.get(0).roomId, GameType.XLHSZ));
                } else if (GameConfig.roomTestMode == 0) {
                    sendBytes(PacketBuilder.createEnterPacket(PacketBuilder.CMD_ENTER,
                            xlhszRoomList.rooms.get(0).roomId, GameType.XLHSZ));
                }
            } else {
                // The refresh message 130 is posted only on the final chunk and only once showHall
                // has built the adapter; earlier chunks just fill the list.
                if (xlhszRoomAdapter != null) {
                    if (listToEnd == 0) {
                        messageHandler.sendEmptyMessage(130);
                    }
                }
            }
        } else if (GameType.XLHSZDP == gameId) {
            if (xlhszdpRoomList.rooms != null) {
                for (byte i = 0; i < xlhszdpRoomList.rooms.size(); i++) {
                    Logger.log("i = " + i + " roomInfo = "
                            + xlhszdpRoomList.rooms.get(i).name);
                }
            }

            // Same 28-byte record layout and name de-duplication for the second game type; this
            // branch has no trial or quick-start path, so those flows seat the player only in the
            // first game type.
            for (short i = 0; i < roomNum; i++) {
                roomInfo = new RoomInfo();
                roomInfo.name = ToolUtil.readGbkString(message.data, i * 28,
                        16);
                Logger.log("roomName = " + roomInfo.name);
                roomInfo.roomId = ToolUtil
                        .readIntLE(message.data, i * 28 + 16);
                roomInfo.minCoin = ToolUtil
                        .readIntLE(message.data, i * 28 + 20);
                roomInfo.onlineCount = ToolUtil
                        .readIntLE(message.data, i * 28 + 24);
                if (xlhszdpRoomList.rooms.size() > 0) {

                    byte j;
                    for (j = 0; j < xlhszdpRoomList.rooms.size(); j++) {
                        if (xlhszdpRoomList.rooms.get(j).name
                                .compareTo(roomInfo.name) == 0) {
                            break;
                        }
                    }
                    if (j == xlhszdpRoomList.rooms.size()) {
                        xlhszdpRoomList.rooms.add(roomInfo);
                        xlhszdpRoomList.roomCount++;
                    }
                } else {
                    xlhszdpRoomList.rooms.add(roomInfo);
                    xlhszdpRoomList.roomCount++;
                }
            }

            // Message 131 signals the second game's list is complete, under the same final-chunk
            // and adapter conditions as message 130.
            if (xlhszdpRoomAdapter != null) {
                if (listToEnd == 0) {
                    messageHandler.sendEmptyMessage(131);
                }
            }
        } else {
            // Any other game id is logged and the chunk is dropped.
            Logger.log("err gameId");
        }
    }

    /**
     * Parses one raw frame into the shared lastMessage and dispatches on its command; hall-level
     * commands are handled here and every other command goes to the GameView once a seat is held.
     * Any exception is caught and logged, so a bad frame is dropped without ending the caller.
     */
    void dealMessage(byte[] data) {
        try {
            // Reuses the previous packet so its data buffer keeps its length; the body copy below
            // depends on that length.
            GamePacket packet = lastMessage;
            if (packet == null) {
                packet = new GamePacket();
            }
            Logger.log("data_length = " + data.length);
            // 解析消息头
            packet.separator = ToolUtil.readShortBE(data, 0);
            packet.cmd = ToolUtil.readShortBE(data, 2);
            packet.headerA = data[4];
            packet.seat = data[5];
            packet.headerC = data[6];
            packet.headerD = data[7];
            packet.valueA = ToolUtil.readIntBE(data, 8);
            packet.valueB = ToolUtil.readIntBE(data, 12);
            // The body fills exactly packet.data.length bytes from offset 16, and the trailer
            // follows it: with a 100-byte body, count is at 116, index at 120, extraShort at 122,
            // valueC at 124 and valueD at 128, so the frame spans 132 bytes.
            ToolUtil.copyBytes(data, 16, packet.data, 0, packet.data.length);
            short offset = (short) (packet.data.length + 16);
            packet.count = ToolUtil.readIntBE(data, offset);
            offset = (short) (offset + 4);
            // The message index is read little-endian, unlike the big-endian fields around it.
            packet.index = ToolUtil.readShortLE(data, offset);
            Logger.log("msg.index = " + packet.index + "msg.index2 = " + ToolUtil.readShortLE(data, offset));
            offset = (short) (offset + 2);
            packet.extraShort = ToolUtil.readShortBE(data, offset);
            offset = (short) (offset + 2);
            packet.valueC = ToolUtil.readIntBE(data, offset);
            packet.valueD = ToolUtil.readIntBE(data, (short) (offset + 4));
            lastMessage = packet;
            short cmd = lastMessage.cmd;
            short separator = lastMessage.separator;
            // Every frame is expected to carry -1 in the separator field; a different value is
            // only logged and the frame is still processed.
            if (-1 != separator) {
                Logger.log("严重错误  消息区分符不对! cmd = 0x"
                        + Integer.toHexString(cmd) + " padding = 0x" + Integer.toHexString(separator) + "index = "
                        + lastMessage.index);
            }
            lastMessageTime = System.currentTimeMillis();
            // The index is stored on the player for every frame so that reconnect can send the
            // last one back to the server.
            if (player != null) {
                player.msgIndex = lastMessage.index;
            } else {
                player = new PlayerInfo();
                player.msgIndex = lastMessage.index;
            }
            Logger.log("处理消息cmd = " + cmd + "player.index = " + player.msgIndex);
            switch (cmd) {
                // Login reply: valueA 1 means success and the body holds the session data; any
                // other value carries a GBK reason string.
                case PacketBuilder.CMD_LOGIN: {
                    // 登陆结果
                    GamePacket msg = lastMessage;
                    if (requestTimer != null) {
                        requestTimer.reset();
                        requestTimer.count = 0;
                    }
                    if (1 == msg.valueA) {
                        Logger.log("登陆成功");
                        if (player == null) {
                            player = new PlayerInfo();
                        }
                        player.loginState = 1;
                        player.uid = msg.valueB;
                        Logger.log("player.uid = " + player.uid);
                        // Body offsets for a successful login: token is the little-endian int at
                        // 0, nickname 32 GBK bytes from 32, coin the little-endian long at 64, and
                        // grade the single byte at 85.
                        player.token = ToolUtil.readIntLE(msg.data, 0);
                        player.nickName = ToolUtil.readGbkString(msg.data, 32, 32);
                        player.coin = ToolUtil.readLongLE(msg.data, (short) 64);
                        player.account = userName;
                        player.grade = msg.data[85];
                        MobclickAgent.onEvent(this, "login");
                        // The heartbeat timer is created only if none exists, so a second login
                        // reply does not start another one.
                        if (heartbeatTimer == null) {
                            heartbeatTimer = new TimerTask();
                            heartbeatTimer.attach(this);
                            heartbeatTimer.alive = true;
                            heartbeatTimer.startHeartbeat();
                        }
                        UserPrefs prefs = new UserPrefs(this);
                        // Unless the account is a trial one ('1') or the user asked to remember
                        // it, the password saved below is a single space rather than the real one.
                        if (tryAccount != '1' && !rememberPassword) {
                            userPassword = " ";
                        }
                        // Two entries go into the "uInfo" store: one keyed by the user name
                        // holding the password, and "lastname" holding the user name.
                        prefs.save(userName, userPassword, "uInfo");
                        prefs.save("lastname", userName, "uInfo");
                        // A trial login requests the first game's room list at once; dealRoomInfo
                        // then seats the player because tryGame is set.
                        if (tryGame) {
                            if (1 == GameConfig.roomTestMode) {
                                Logger.log("房间撮合机制测试！获取血流换三张房间列表消息发送！");
                                sendBytes(PacketBuilder.createListPacket((short) 856, GameType.XLHSZ));
                                break;
                            }
                            if (GameConfig.roomTestMode == 0) {
                                sendBytes(PacketBuilder.createListPacket(PacketBuilder.CMD_ROOM_LIST, GameType.XLHSZ));
                            }
                            break;
                        }
                        // A normal login posts message 2 to the handler and waits for the player
                        // to choose a game.
                        messageHandler.sendEmptyMessage(2);
                        break;
                    }
                    // The failure reason is a zero-terminated GBK string of at most 64 bytes,
                    // posted as message 122 with arg2 = 1.
                    Logger.log("登陆失败,失败原因:"
                            + ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 64)));
                    Message message = new Message();
                    message.what = 122;
                    message.arg2 = 1;
                    message.obj = ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 64));
                    messageHandler.sendMessage(message);
                    break;
                }
                case PacketBuilder.CMD_ROOM_LIST:
                    dealRoomInfo(lastMessage);
                    break;
                case 837: {
                    // 重连结果
                    GamePacket msg = lastMessage;
                    // valueA 1 restores uid, token and login state, and 2 reports a failure
                    // reason; any other value is only logged.
                    Message message = new Message();
                    if (1 == msg.valueA) {
                        Logger.log("DealReconnectMsg  1 收到重连成功返回指令！");
                        player.uid = msg.valueB;
                        player.token = ToolUtil.readIntLE(msg.data, 0);
                        player.loginState = 1;
                        // The server's last index is read from body bytes 4 and 5 but is only
                        // logged, not compared with anything.
                        short lastIndex = ToolUtil.readShortLE(msg.data, 4);
                        message.what = 122;
                        message.arg2 = 0;
                        message.obj = "重连成功!";
                        messageHandler.sendMessage(message);
                        Logger.log("last_index = " + lastIndex + "ConstVar.msg_index = " + GameConfig.msgIndex);
                        break;
                    }
                    if (2 == msg.valueA) {
                        Logger.log("DealReconnectMsg2  重连失败");
                        message.what = 122;
                        message.arg2 = 1;
                        message.obj = "重连失败!失败原因:"
                                + ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 64));
                        messageHandler.sendMessage(message);
                        break;
                    }
                    Logger.log(" DealReconnectMsg3      错误的重连结果标志");
                    break;
                }
                case PacketBuilder.CMD_ENTER: {
                    // 入座结果
                    GamePacket msg = lastMessage;
                    Logger.log("处理入座指令！" + msg.valueA + " msg.valueB = " + msg.valueB);
                    if (requestTimer != null) {
                        requestTimer.reset();
                        requestTimer.count = 0;
                    }
                    if (60 != clientState) {
                        if (1 == msg.valueA) {
                            if (clientState != 60) {
                                Logger.log("msg.ValueB = " + msg.valueB);
                                HashMap<String, String> map = new HashMap<>();
                                // valueB picks the game type for the table; an unknown id leaves
                                // GameConfig.gameType as it was but the analytics event is still
                                // recorded.
                                if (GameType.XLHSZ == msg.valueB) {
                                    GameConfig.gameType = GameType.XLHSZ;
                                    map.put("game", "血流换三张");
                                } else if (GameType.XLHSZDP == msg.valueB) {
                                    GameConfig.gameType = GameType.XLHSZDP;
                                    map.put("game", "血流换三张带漂");
                                }
                                MobclickAgent.onEvent(this, "game", map);
                                // clientState becomes 60 before message 1 is posted, so frames
                                // that follow go to the default branch, which waits for the
                                // GameView to exist.
                                clientState = 60;
                                messageHandler.sendEmptyMessage(1);
                                soundPlayer.playBgMusic(R.raw.game, true);
                            }
                            break;
                        }
                        // A refused seat posts message 122 with arg2 = 0 and the reason string,
                        // and clientState stays as it was.
                        Message message = new Message();
                        message.what = 122;
                        message.arg2 = 0;
                        message.obj = ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 64));
                        messageHandler.sendMessage(message);
                        Logger.log("入座返回错误:"
                                + ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 64)));
                    }
                    break;
                }
                // Heartbeats and command 848 need no handling; the shared steps above already
                // updated lastMessageTime and the player's message index.
                case PacketBuilder.CMD_HEARTBEAT:
                case 848:
                    break;
                case 840: {
                    // 系统提示
                    GamePacket msg = lastMessage;
                    // The tip text is a zero-terminated GBK string of at most 100 bytes, handed to
                    // the handler as message 140.
                    if (requestTimer != null) {
                        requestTimer.reset();
                        requestTimer.count = 0;
                    }
                    String text = ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 100));
                    Logger.log("系统提示:" + text);
                    Message message = new Message();
                    message.what = 140;
                    message.obj = text;
                    messageHandler.sendMessage(message);
                    break;
                }
                case 849: {
                    // 金币变动
                    GamePacket msg = lastMessage;
                    // Sub-codes in valueA: 1 sets coins and, when valueB is non-zero, posts
                    // message 150 with it; 2 does nothing; 3 sets coins silently; 4 replaces the
                    // token with valueB; 5 updates the safe box.
                    Logger.log("ShowGetCoin valueA = " + msg.valueA + "valueB = " + msg.valueB + " coin = "
                            + ToolUtil.readLongLE(msg.data, (short) 0));
                    if (1 == msg.valueA) {
                        if (player != null) {
                            player.coin = ToolUtil.readLongLE(msg.data, (short) 0);
                        }
                        if (msg.valueB != 0) {
                            Message message = new Message();
                            message.what = 150;
                            message.arg1 = msg.valueB;
                            messageHandler.sendMessage(message);
                        }
                        break;
                    }
                    if (2 != msg.valueA) {
                        if (3 == msg.valueA) {
                            player.coin = ToolUtil.readLongLE(msg.data, (short) 0);
                            break;
                        }
                        if (4 == msg.valueA) {
                            player.token = msg.valueB;
                            break;
                        }
                        if (5 == msg.valueA) {
                            // For sub-code 5 the flag sits in body byte 8: 1 stores the safe-box
                            // coin from the long at offset 0 and marks the dialog state 1; any
                            // other value clears both.
                            Logger.log("ShowGetCoin=" + (int) msg.data[8]);
                            if (msg.data[8] == 1) {
                                player.safeBoxCoin = ToolUtil.readLongLE(msg.data, (short) 0);
                                coinDialogShown = true;
                                if (safeBoxDialog != null) {
                                    safeBoxDialog.setSafeBoxState((byte) 1, player.safeBoxCoin);
                                }
                                break;
                            }
                            coinDialogShown = false;
                            if (safeBoxDialog != null) {
                                safeBoxDialog.setSafeBoxState((byte) 0, 0L);
                            }
                        }
                    }
                    break;
                }
                case 850: {
                    // Forwards valueB as arg1 and valueA as arg2 in message 1002; text of at most
                    // 99 bytes is attached only when valueB is 2.
                    GamePacket msg = lastMessage;
                    Message message = new Message();
                    message.what = 1002;
                    message.arg1 = msg.valueB;
                    message.arg2 = msg.valueA;
                    if (msg.valueB == 2) {
                        message.obj = ToolUtil.readGbkString(msg.data, 0, ToolUtil.cStringLength(msg.data, 0, 99));
                    }
                    messageHandler.sendMessage(message);
                    break;
                }
                case 854: {
                    // Only valueA 1 is acted on: the claim flag is cleared, the amount read from
                    // the little-endian long at offset 0 and message 220 posted.
                    GamePacket msg = lastMessage;
                    if (1 == msg.valueA) {
                        canClaimCoin = false;
                        rewardAmount = ToolUtil.readLongLE(msg.data, (short) 0);
                        messageHandler.sendEmptyMessage(220);
                    }
                    break;
                }
                default:
                    // 其余消息交给游戏界面处理
                    if (lastMessage.index <= 0) {
                        Logger.log("严重错误  消息index = " + lastMessage.index);
                    }
                    Logger.log("clientState = " + clientState + "GameView = " + gameView);
                    // Right after a seat reply the GameView may not exist yet, so this thread
                    // polls every 50 ms until it does, blocking whichever thread delivered the
                    // frame.
                    while (60 == clientState && gameView == null) {
                        Thread.sleep(50L);
                    }
                    // Outside a table (clientState not 60) these frames are dropped.
                    if (60 == clientState) {
                        gameView.dispatchInput(lastMessage);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any exception during parsing or handling ends up here, so the frame is lost and only
            // a log line remains.
            Logger.log("Exception in phoneMajiongActivity dealmsg err:" + ex.toString());
        }
    }

    /**
     * Replaces any wait dialog already showing; the new one cannot be dismissed by touch or back
     * key and stays until dismissWaitDialog or another call replaces it.
     */
    void showWaitDialog(String text) {

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(this, text);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

    }

    /**
     * Drops the reference without dismissing, for a dialog that has already closed on its own.
     */
    void resetLoadingDialog() {
        loadingDialog = null;
    }

    /** After a hand: with fewer coins than every room of the game asks, the player must go back. */
    void checkBackToHall() {
        // Picks the room list of the current game type and returns at the first room whose minimum
        // the player's coins meet; e.g. with 500 coins and rooms asking 1000 and 300, it returns
        // at the second. An empty list also shows the dialog.
        RoomList rooms = GameType.XLHSZ == GameConfig.gameType ? xlhszRoomList : xlhszdpRoomList;
        for (RoomInfo room : rooms.rooms) {
            if (player.coin >= room.minCoin) {
                return;
            }
        }
        showNoMoneyDialog();
    }

    /**
     * Cancels and dismisses the current wait dialog if there is one; calling it with none showing
     * does nothing.
     */
    void dismissWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Swaps the game grid for the room grid of game 0 or 1 and sets backType to 2 so the back key
     * and the switch-account button return to the game grid; other types change nothing but the
     * focus.
     */
    void showRoomInfo(int type) {

        Logger.log("showRoomInfo点击显示房间信息: " + type + " gridChildList.hasfocus: "
                + gridChildList.hasFocus());
        switch (type) {
            case 0:
                if (gridChildList != null) {
                    gameLogo.setImageResource(R.drawable.hall_logo_xlhsz);
                    gridParentList.setVisibility(View.GONE);
                    gridChildList.setVisibility(View.VISIBLE);
                    gridChildList.setAdapter(xlhszRoomAdapter);
                    gridChildList.setOnItemClickListener(new RoomClickListener(
                            PhoneMajiongActivity.this));
                    backType = 2;

                }
                break;
            case 1:
                if (gridChildList != null) {

                    gameLogo.setImageResource(R.drawable.hall_logo_xlhszdp);
                    gridParentList.setVisibility(View.GONE);
                    gridChildList.setVisibility(View.VISIBLE);
                    gridChildList.setAdapter(xlhszdpRoomAdapter);
                    gridChildList.setOnItemClickListener(new RoomClickListener(
                            PhoneMajiongActivity.this));
                    backType = 2;
                }
                break;
            default:
                break;
        }
        // Focus is forced onto the room grid so D-pad navigation starts there.
        if (gridChildList != null) {
            if (!gridChildList.hasFocus()) {
                gridChildList.setFocusable(true);
                gridChildList.setFocusableInTouchMode(true);
                gridChildList.requestFocus();
            }
        }
    }

    /**
     * Shows the hall, building and laying out its views on the first call only; every call resets
     * clientState to 50 and refreshes the name and coin text.
     */
    void showHall() {
        try {
            // The hall layout is inflated once and reused, so returning from a table keeps its
            // views and listeners.
            if (hallLayout == null) {
                hallLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.hall, null);
            }
            setContentView(hallLayout);
            clientState = 50;
            Logger.log("showhall: " + needsHallInit);
            Logger.log("退出游戏快速游戏有米有被清掉： " + quickGame);
            if (needsHallInit) {
                needsHallInit = false;
                gameLogo = (ImageView) findViewById(R.id.gameLogo);
                hallPeopleBack = (ImageView) findViewById(R.id.hall_peopleimgback);
                hallPeople = (ImageView) findViewById(R.id.hall_peopleimg);
                accountIcon = (ImageView) findViewById(R.id.imgAccount);
                accountText = (TextView) findViewById(R.id.textAccount);
                moneyIcon = (ImageView) findViewById(R.id.imgMoney);
                moneyText = (TextView) findViewById(R.id.textMoney);
                // Text size in pixels: with scaleX exactly 1.0 it is 40.5; otherwise scaleX ×
                // (density × 40 + 0.5), e.g. density 2.0 and scaleX 0.667 give 0.667 × 80.5 ≈ 53.7
                // px.
                if (1.0 == GameConfig.scaleX) {
                    Logger.log("inithallcontrols 进入density为1.0的适配");
                    accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.scaleX * 40.5F);
                    moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.scaleX * 40.5F);
                } else {
                    accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameConfig.scaleX * (getResources().getDisplayMetrics().density * 40.0F + 0.5F));
                    moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            GameConfig.scaleX * (getResources().getDisplayMetrics().density * 40.0F + 0.5F));
                }
                // The game grid gets a PictureAdapter and this activity as item listener, so
                // onItemClick receives position 0 for the first game and 1 for the second.
                gridParentList = (GridView) findViewById(R.id.grid_parentlist);
                gridParentList.setAdapter(new PictureAdapter(this));
                gridParentList.setOnItemClickListener(this);
                if (!gridParentList.hasFocus()) {
                    Logger.log("初始化游戏种类聚焦");
                    gridParentList.setFocusable(true);
                    gridParentList.setFocusableInTouchMode(true);
                    gridParentList.requestFocus();
                }
                gridChildList = (GridView) findViewById(R.id.grid_childlist);
                // Room adapters are built only if missing and are given the lists' rooms
                // collections; dealRoomInfo's refresh messages depend on them being non-null.
                if (xlhszRoomAdapter == null) {
                    xlhszRoomAdapter = new RoomAdapter(getApplicationContext(), xlhszRoomList.rooms);
                }
                if (xlhszdpRoomAdapter == null) {
                    xlhszdpRoomAdapter = new RoomAdapter(getApplicationContext(), xlhszdpRoomList.rooms);
                }
                ruleButton = (ImageButton) findViewById(R.id.hall_rule);
                ruleButton.setOnClickListener(this);
                ruleBackground = (ImageView) findViewById(R.id.hall_rulebg);
                ruleBackground.setVisibility(View.INVISIBLE);
                switchAccountButton = (ImageButton) findViewById(R.id.qiehuanzhanghao);
                switchAccountButton.setOnClickListener(this);
                quickBeginButton = (ImageButton) findViewById(R.id.quickbegin);
                quickBeginButton.setOnClickListener(this);
                shopButton = (ImageButton) findViewById(R.id.shangcheng);
                shopButton.setOnClickListener(this);
                exchangeButton = (ImageButton) findViewById(R.id.duihuanbn);
                exchangeButton.setOnClickListener(this);
                safeBoxButton = (ImageButton) findViewById(R.id.safeboxButton);
                safeBoxButton.setOnClickListener(this);
                extendButton = (ImageButton) findViewById(R.id.extendButton);
                extendButton.setOnClickListener(this);
                musicButton = (ImageButton) findViewById(R.id.musicButton);
                musicButton.setOnClickListener(this);
                // While music is on the button shows the close-music image, and the open-music
                // image otherwise.
                if (Settings.musicEnabled) {
                    musicButton.setBackgroundResource(R.drawable.hall_closemusic);
                } else {
                    musicButton.setBackgroundResource(R.drawable.hall_openmusic);
                }
                // Every hall button reports focus here so onFocusChange can swap its highlighted
                // image.
                gridParentList.setOnFocusChangeListener(this);
                switchAccountButton.setOnFocusChangeListener(this);
                quickBeginButton.setOnFocusChangeListener(this);
                shopButton.setOnFocusChangeListener(this);
                exchangeButton.setOnFocusChangeListener(this);
                safeBoxButton.setOnFocusChangeListener(this);
                extendButton.setOnFocusChangeListener(this);
                musicButton.setOnFocusChangeListener(this);
                ruleButton.setOnFocusChangeListener(this);

                // 按屏幕比例调整大厅控件的大小和位置
                Resources resources = getApplicationContext().getResources();
                // Every hall view below gets its size and left/top margins from a dimension
                // resource scaled by scaleX for horizontal and scaleY for vertical values,
                // truncated to int: a 300-px width with scaleX 0.667 becomes 200.
                RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) gameLogo.getLayoutParams();
                logoParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.gamelogo_width));
                logoParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.gamelogo_height));
                logoParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.gamelogo_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.gamelogo_margintop)), 0, 0);

                RelativeLayout.LayoutParams peopleBackParams = (RelativeLayout.LayoutParams) hallPeopleBack.getLayoutParams();
                peopleBackParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.imgpeopleback_width));
                peopleBackParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.imgpeopleback_height));
                peopleBackParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.imgpeopleback_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.imgpeopleback_margintop)), 0, 0);

                RelativeLayout.LayoutParams peopleParams = (RelativeLayout.LayoutParams) hallPeople.getLayoutParams();
                peopleParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.imgpeople_width));
                peopleParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.imgpeople_height));
                peopleParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.imgpeople_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.imgpeople_margintop)), 0, 0);

                RelativeLayout.LayoutParams accountIconParams = (RelativeLayout.LayoutParams) accountIcon.getLayoutParams();
                accountIconParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.account_width));
                accountIconParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.account_height));
                accountIconParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.account_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.account_margintop)), 0, 0);

                RelativeLayout.LayoutParams moneyIconParams = (RelativeLayout.LayoutParams) moneyIcon.getLayoutParams();
                moneyIconParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.money_width));
                moneyIconParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.money_height));
                moneyIconParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.money_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.money_margintop)), 0, 0);

                RelativeLayout.LayoutParams accountTextParams = (RelativeLayout.LayoutParams) accountText.getLayoutParams();
                accountTextParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.textAccount_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.textAccount_margintop)), 0, 0);

                RelativeLayout.LayoutParams moneyTextParams = (RelativeLayout.LayoutParams) moneyText.getLayoutParams();
                moneyTextParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.textMoney_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.textMoney_margintop)), 0, 0);

                RelativeLayout.LayoutParams switchAccountParams = (RelativeLayout.LayoutParams) switchAccountButton.getLayoutParams();
                switchAccountParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_width));
                switchAccountParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_height));
                switchAccountParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_margintop)), 0, 0);

                RelativeLayout.LayoutParams musicParams = (RelativeLayout.LayoutParams) musicButton.getLayoutParams();
                musicParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.musicButton_width));
                musicParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.musicButton_height));
                musicParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.musicButton_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.musicButton_margintop)), 0, 0);

                RelativeLayout.LayoutParams quickBeginParams = (RelativeLayout.LayoutParams) quickBeginButton.getLayoutParams();
                quickBeginParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.quickbegin_width));
                quickBeginParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.quickbegin_height));
                quickBeginParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.quickbegin_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.quickbegin_margintop)), 0, 0);

                RelativeLayout.LayoutParams shopParams = (RelativeLayout.LayoutParams) shopButton.getLayoutParams();
                shopParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_width));
                shopParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_height));
                shopParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_margintop)), 0, 0);

                RelativeLayout.LayoutParams exchangeParams = (RelativeLayout.LayoutParams) exchangeButton.getLayoutParams();
                exchangeParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuanbutton_width));
                exchangeParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuanbutton_height));
                Logger.log("兑换width1: " + exchangeParams.width + " height: " + exchangeParams.height);
                exchangeParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuanbutton_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuanbutton_margintop)), 0, 0);

                RelativeLayout.LayoutParams safeBoxParams = (RelativeLayout.LayoutParams) safeBoxButton.getLayoutParams();
                safeBoxParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.safebox_width));
                safeBoxParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.safebox_height));
                safeBoxParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.safebox_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.safebox_margintop)), 0, 0);

                RelativeLayout.LayoutParams extendParams = (RelativeLayout.LayoutParams) extendButton.getLayoutParams();
                extendParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.extendButton_width));
                extendParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.extendButton_height));
                extendParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.extendButton_marginleft)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.extendButton_margintop)), 0, 0);

                RelativeLayout.LayoutParams ruleParams = (RelativeLayout.LayoutParams) ruleButton.getLayoutParams();
                ruleParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_rule_width));
                ruleParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_rule_height));
                ruleParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_rule_left)),
                        (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_rule_top)), 0, 0);

                // The two grids get all four margins scaled, so their size follows the screen
                // instead of a fixed width and height.
                RelativeLayout.LayoutParams parentListParams = (RelativeLayout.LayoutParams) gridParentList.getLayoutParams();
                parentListParams.topMargin = (int) (GameConfig.scaleY
                        * resources.getDimension(R.dimen.hall_gridparentlist_top));
                parentListParams.leftMargin = (int) (GameConfig.scaleX
                        * resources.getDimension(R.dimen.hall_gridparentlist_left));
                parentListParams.bottomMargin = (int) (GameConfig.scaleY
                        * resources.getDimension(R.dimen.hall_gridparentlist_bottom));
                parentListParams.rightMargin = (int) (GameConfig.scaleX
                        * resources.getDimension(R.dimen.hall_gridparentlist_right));

                RelativeLayout.LayoutParams childListParams = (RelativeLayout.LayoutParams) gridChildList.getLayoutParams();
                childListParams.topMargin = (int) (GameConfig.scaleY
                        * resources.getDimension(R.dimen.hall_gridchildlist_top));
                childListParams.leftMargin = (int) (GameConfig.scaleX
                        * resources.getDimension(R.dimen.hall_gridchildlist_left2));
                childListParams.bottomMargin = (int) (GameConfig.scaleY
                        * resources.getDimension(R.dimen.hall_gridchildlist_bottom));
                childListParams.rightMargin = (int) (resources.getDimension(R.dimen.hall_gridchildlist_right)
                        * GameConfig.scaleX);
            }
            // Runs on every call, so returning to the hall shows the coin value as last updated by
            // dealMessage.
            if (player.nickName != null) {
                accountText.setText(player.nickName);
            }
            moneyText.setText(Long.toString(player.coin));
        } catch (Exception ex) {
            // A failure while building the hall is only logged; views after the failing step stay
            // unset and later handlers that use them can fail.
            Logger.log("showHall err:" + ex.toString());
        }
    }

    /**
     * Drops the hall view references; nothing here detaches listeners or removes views.
     */
    private void releaseHallControls() {
        try {
            gameLogo = null;
            hallPeopleBack = null;
            hallPeople = null;
            accountIcon = null;
            accountText = null;
            moneyIcon = null;
            moneyText = null;
            musicButton = null;
            safeBoxButton = null;
            extendButton = null;
            switchAccountButton = null;
            quickBeginButton = null;
            shopButton = null;
            safeBoxButton = null;
            exchangeButton = null;
            ruleButton = null;
            ruleBackground = null;
        } catch (Exception ex) {
            Logger.log("releaseHallControls err :" + ex.toString());
        }
    }

    /**
     * Sends a heartbeat only when the socket is not busy and the player is logged in; after
     * onServerDisconnect sets loginState to 0 no heartbeats go out until a login or reconnect
     * reply sets it back.
     */
    @Override
    public final void sendHeartbeat() {
        if ((!(socketClient.busy)) && (player != null)
                && (player.loginState == 1)) {
            GamePacket message = new GamePacket();
            message.cmd = PacketBuilder.CMD_HEARTBEAT;
            message.separator = -1;
            // The shared counter is post-incremented and reduced modulo 65535 before the cast to
            // short: 65535 gives 0, 70000 gives 4465, and 40000 gives -25536 after the cast.
            message.index = (short) (GameConfig.msgIndex++ % 65535);
            byte[] data = ToolUtil.encodePacket(message);
            sendBytes(data);
        }
    }

    /**
     * Turns a timeout step into a message 122: step 10 is the seat request, 20 the room list and
     * 30 the login. Step 0 does nothing.
     */
    @Override
    public final void onEventStep(byte step) {
        try {
            Logger.log("phonemajiong deoevent_step = " + step);
            if (step != 0) {
                String text = null;
                // Seat and room-list timeouts are ignored once the player already sits at a table.
                if (10 == step) {
                    if (60 == clientState) {
                        return;
                    }
                    text = "进入游戏超时,请重新入座!";
                } else if (20 == step) {
                    if (60 == clientState) {
                        return;
                    }
                    text = "请求房间信息超时,请稍候请求房间信息!";
                } else if (30 == step) {
                    if ((60 == clientState)
                            || ((player != null) && (player.loginState == 1))) {
                        return;
                    }
                    text = "登陆游戏超时,请检查网络重新登陆";
                }
                // The request timer is reset so the same timeout is not reported again.
                if (requestTimer != null) {
                    requestTimer.reset();
                    requestTimer.count = 0;
                }
                Message msg = new Message();
                msg.what = 122;
                msg.arg1 = step;
                // arg1 carries the step, and arg2 is 1 only for the login timeout; a step other
                // than 10, 20 or 30 still posts, with no text.
                if (30 == step) {
                    msg.arg2 = 1;
                } else {
                    msg.arg2 = 0;
                }
                msg.obj = text;
                messageHandler.sendMessage(msg);
            }
        } catch (Exception ex) {
            Logger.log("Exception in phonemajiongActivity doEvent_step  err:"
                    + ex.toString());
        }
    }

    /**
     * Pauses or resumes background music only when music is enabled in Settings.
     */
    @Override
    public final void onPausedChanged(boolean isPaused) {
        if ((soundPlayer != null) && Settings.musicEnabled) {
            if (isPaused) {
                soundPlayer.pauseBgMusic();
            } else {
                soundPlayer.resumeBgMusic();
            }
        }
    }

    /**
     * Frames built by the game side are sent with the same single-retry logic as every other send.
     */
    @Override
    public final void onFrame(byte[] data) {
        Logger.log("add msg to send");
        sendBytes(data);
    }

    /**
     * Skipped when the sound manager is gone after teardown.
     */
    @Override
    public final void onSound(short rid) {
        Logger.log("PlayGameSound  hall000 rid =   " + rid);
        if (soundPlayer != null) {
            Logger.log("PlayGameSound  hall rid =   " + rid);

            soundPlayer.playEffect(rid);
        }
    }

    /**
     * Message 180 is posted so the hand-over is handled on the handler's thread.
     */
    @Override
    public final void onHandOver() {
        messageHandler.sendEmptyMessage(180);
    }

    @Override
    public final void onEventIgnored(byte step) {
    }

    /**
     * On a fresh connection sends a reconnect frame carrying uid, token and the last received
     * message index; when the connection failed it asks the player to log in again. Both paths
     * clear the socket's busy flag.
     */
    @Override
    public final void reconnect(boolean isConnected) {
        if (isConnected) {
            int token = player.token;
            short msgIndex = player.msgIndex;
            int uid = player.uid;
            Logger.log("发送重连指令    msg_index = " + msgIndex);

            GamePacket message = new GamePacket();
            message.cmd = PacketBuilder.CMD_RECONNECT;
            message.separator = -1;
            message.valueA = uid;
            // Unlike sendHeartbeat, the shared counter is not incremented here.
            message.index = (short) (GameConfig.msgIndex % 65535);
            message.data = ToolUtil.writeIntLE(message.data, 0, token);
            byte[] body = message.data;
            // The last index goes into body bytes 4 and 5 low byte first, the layout the reconnect
            // reply is read with: 0x0102 gives byte 4 = 0x02 and byte 5 = 0x01, right after the
            // 4-byte token.
            body[5] = (byte) (msgIndex >> 8);
            body[4] = (byte) msgIndex;
            message.data = body;
            byte[] data = ToolUtil.encodePacket(message);
            // Each failed trySend sleeps one second; k counts the retries, so after 11 retries the
            // next failure breaks out (12 attempts in all), while an interrupted sleep retries
            // without counting.
            byte k = 0;
            // 发送失败时每秒重试一次，最多重试 11 次
            while (socketClient != null && !socketClient.trySend(data)) {
                try {
                    Thread.sleep(1000);
                    if (k <= 10) {
                        k = (byte) (k + 1);
                        continue;
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    continue;
                }
                break;
            }
            // Busy is cleared whether or not the frame went out, so heartbeats and seat requests
            // can run again.
            if (socketClient != null) {
                socketClient.busy = false;
            }
            Logger.log("发送重连指令!");
            return;
        }
        // Posted as message 122 with arg2 = 1, the same shape as a failed login.
        Logger.log("重新连接失败!");
        Message msg = new Message();
        msg.what = 122;
        msg.arg2 = 1;
        msg.obj = "重连失败,请重新登陆游戏!";
        messageHandler.sendMessage(msg);
        if (socketClient != null) {
            socketClient.busy = false;
        }
    }

    /**
     * If the first send fails, it waits one second on the calling thread and tries once more,
     * ignoring that second result; with no socket nothing is sent.
     */
    public final void sendBytes(byte[] data) {
        if ((socketClient != null) && !socketClient.send(data)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            socketClient.send(data);

        }
    }

    /**
     * Posts message 123 with the reconnecting text and marks the player logged out, which stops
     * heartbeats until a login or reconnect reply sets loginState back to 1.
     */
    @Override
    public final void onServerDisconnect() {
        Message msg = new Message();
        msg.what = 123;
        msg.obj = "与服务器断开连接,正在重连...";
        messageHandler.sendMessage(msg);
        player.loginState = 0;
    }

    /**
     * Sends the player's current token in a packet built by PacketBuilder.
     */
    public final void sendToken() {
        sendBytes(PacketBuilder.createTokenPacket(player.token));
    }

    /**
     * The two checks come down to clientState being 60, so this only acts at a table; the setting
     * popup is closed first so the dialog is not hidden behind it.
     */
    @Override
    public final void onLeaveAsked() {
        if ((50 != clientState)
                && (60 == clientState)) {
            if ((settingPopup != null) && settingPopup.isShowing()) {
                settingPopup.dismiss();
            }
            // The warning text depends on the desk's coin-deduct flag; the listeners of the two
            // dialogs send the same leave frame.
            if (gameView.engine.deskInfo.coinDeductOnExit) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
                        .setNegativeButton("取消", new CancelCoinExitListener())
                        .setPositiveButton("确认", new ConfirmCoinExitListener()).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认退出游戏到大厅？")
                        .setNegativeButton("取消", new CancelHallExitListener())
                        .setPositiveButton("确认", new ConfirmHallExitListener()).show();
            }
        }
    }

    /**
     * Releases the background music player held by the sound manager.
     */
    @Override
    public final void onDealDone() {
        soundPlayer.releaseBgMusic();
    }

    /**
     * Leaves the table from the results screen: sends the leave frame for the server seat of
     * player area 0, releases the view, posts message 2 and switches back to the hall music.
     */
    @Override
    public final void onGameEnd() {
        sendBytes(PacketBuilder.createLeavePacket(gameView.engine.deskInfo.playerAreas[0].serverSeat));
        Logger.log("从战绩退出到游戏大厅!");
        gameView.release();
        gameView = null;
        messageHandler.sendEmptyMessage(2);
        soundPlayer.playBgMusic(R.raw.hall, true);
        if (gridParentList != null) {
            Logger.log("gridParentList.getVisibility()： "
                    + gridParentList.getVisibility());
            Logger.log("gridParentList.hasFocus()： "
                    + gridParentList.hasFocus());
        }
        // Focus goes back to whichever grid backType says was last used, and only if that grid is
        // visible.
        if (1 == backType
                && (gridParentList != null && gridParentList.getVisibility() == View.VISIBLE)) {
            if (!gridParentList.hasFocus()) {
                gridParentList.setFocusable(true);
                gridParentList.setFocusableInTouchMode(true);
                gridParentList.requestFocus();
            }
        } else if (2 == backType
                && (gridChildList != null && gridChildList.getVisibility() == View.VISIBLE)) {
            if (!gridChildList.hasFocus()) {
                gridChildList.setFocusable(true);
                gridChildList.setFocusableInTouchMode(true);
                gridChildList.requestFocus();
            }
        }

    }

    /**
     * Same teardown as onDestroy without calling super; every step is null-guarded, so running
     * both leaves the second pass with almost nothing to do.
     */
    protected final void releaseResources() {
        try {
            Logger.log("进入finishActivity头");
            isActive = false;
            if (app != null) {
                app = null;
            }
            if (this.gameView != null) {
                gameView.release();
                gameView = null;
            }
            if (socketClient != null) {
                socketClient.close();
                socketClient = null;
            }
            if (soundPlayer != null) {
                soundPlayer.release();
                soundPlayer = null;
            }
            if (lastMessage != null) {
                lastMessage = null;
            }
            if (player != null) {
                player = null;
            }
            if (socketThread != null) {
                socketThread = null;
            }
            if (requestTimer != null) {
                requestTimer.alive = false;
                requestTimer = null;
            }
            if (heartbeatTimer != null) {
                heartbeatTimer.alive = false;
                heartbeatTimer = null;
            }
            // The handler is static, so clearing it here affects every instance of this activity.
            if (messageHandler != null) {
                messageHandler = null;
            }
            releaseHallControls();
            hallLayout = null;
            waitLayout = null;
            settingView = null;
            userName = null;
            userPassword = null;
            deviceId = null;
            System.gc();
            // The process ends here only if exitAppOnFinish was set before this call.
            if (exitAppOnFinish) {
                System.exit(0);
            }
            Logger.log("进入finishActivity尾");
        } catch (Exception ex) {
            Logger.log("Exception in finishActivity： err： " + ex.toString());
        }
    }

    /**
     * Request code 1000 is the one the shop button starts PayHallActivity with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null) {
            // A missing "result" extra defaults to 1 and so counts as a failed purchase; only 0
            // counts as success.
            int result = data.getIntExtra("result", 1);
            if (result == 0) {
                Logger.log("PhoneMajiongActivity  支付成功!");
                showWaitDialog("购买成功,正在给您领取金币,如果没有领取成功,请重新登陆领取");
                paymentTime = System.currentTimeMillis();
                // The reward claim runs on its own thread while the wait dialog stays up;
                // paymentTime is set first so the thread can read it.
                paymentRewardThread = new PaymentRewardThread(PhoneMajiongActivity.this);
                paymentRewardThread.start();
            } else {
                Toast.makeText(PhoneMajiongActivity.this, "购买失败", Toast.LENGTH_LONG).show();
                Logger.log("PhoneMajiongActivity  支付失败!");
            }
        }
    }

    /**
     * Dispatches hall button clicks by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.safeboxButton:
                if (safeBoxDialog != null) {
                    safeBoxDialog.refresh();
                    safeBoxDialog.show();
                } else {
                    safeBoxDialog.dismiss();
                }
                break;
            case R.id.musicButton:
                // Music is toggled in the sound manager and in Settings together, and both the
                // setting popup's button and the hall button are updated to the new state.
                soundPlayer
                        .setBgMusicEnabled(!Settings.musicEnabled);
                Settings.musicEnabled = !Settings.musicEnabled;
                if (Settings.musicEnabled) {
                    bgMusicButton
                            .setBackgroundResource(R.drawable.setting_bgmusic_press);
                } else {
                    bgMusicButton
                            .setBackgroundResource(R.drawable.setting_bgmusic_normal);
                }
                // The focused variant of the image is used when the hall button holds focus, so
                // the highlight survives the toggle.
                if (Settings.musicEnabled) {
                    musicButton.setBackgroundResource(R.drawable.hall_closemusic);
                    if (musicButton.hasFocus()) {
                        musicButton.setBackgroundResource(R.drawable.hall_closemusic_select);
                    }
                } else {
                    musicButton.setBackgroundResource(R.drawable.hall_openmusic);
                    if (musicButton.hasFocus()) {
                        musicButton.setBackgroundResource(R.drawable.hall_openmusic_select);
                    }
                }
                break;
            case R.id.qiehuanzhanghao:
                Logger.log("hall点击切换账号  backType=" + backType);
                // From the game grid, switching account logs out, waits 20 ms for the frame to go
                // out, and finishes both this activity and the login activity; with the login
                // activity present, exitAppOnFinish makes onDestroy end the process.
                if (backType == 1) {
                    Logger.log("切换账号挂接1");
                    switchAccountButton.setClickable(false);
                    Logger.log("切换账号挂接2");
                    if (player != null) {
                        Logger.log("切换账号挂接3");
                        sendBytes(PacketBuilder.createLogoutPacket(player.uid));
                        Logger.log("切换账号挂接4");
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MobclickAgent.onEvent(PhoneMajiongActivity.this, "loginout");
                    Logger.log("切换账号退出整个程序!");

                    if (LoginActivity.currentActivity != null) {
                        Logger.log("切换账号挂接5");
                        exitAppOnFinish = true;
                        LoginActivity.currentActivity.finish();
                        Logger.log("切换账号挂接6");
                    }
                    Logger.log("切换账号挂接7");
                    finish();
                    Logger.log("切换账号挂接8");
                } else if (backType == 2) {
                    gridParentList.setVisibility(View.VISIBLE);
                    gridChildList.setVisibility(View.INVISIBLE);
                    backType = 1;
                    gameLogo.setImageResource(R.drawable.laizigame);
                }
                break;

            case R.id.shangcheng:
                MobclickAgent.onEvent(PhoneMajiongActivity.this, "shop");
                // The shop gets the user name, coins as a string and grade, and its result returns
                // to onActivityResult under request code 1000.
                Intent pintent = new Intent();
                pintent.setClass(PhoneMajiongActivity.this,
                        PayHallActivity.class);
                pintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pintent.putExtra("uname", userName);
                pintent.putExtra("playercoin", Long.toString(player.coin));
                pintent.putExtra("grade", player.grade);
                startActivityForResult(pintent, 1000);
                break;

            case R.id.duihuanbn:
                // The exchange screen is started without a result and receives only the user name.
                Intent eintent = new Intent();
                eintent.setClass(PhoneMajiongActivity.this,
                        ExchangeActivity.class);
                eintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                eintent.putExtra("uname", userName);
                startActivity(eintent);
                break;

            case R.id.quickbegin:
                Logger.log("点击快速开始游戏时quickbegin必须是false否则必错：" + quickGame + " isTryGame: "
                        + tryGame + " backType: " + backType);
                // From the game grid a quick start requests the first game's room list; quickGame
                // being set makes dealRoomInfo seat the player in its first room.
                if ((1 == backType)) {
                    quickGame = true;
                    if (1 == GameConfig.roomTestMode) {
                        Logger.log("房间撮合机制测试！获取血流换三张房间列表消息发送！");
                        sendBytes(PacketBuilder.createListPacket((short) 856, GameType.XLHSZ));
                    } else if (GameConfig.roomTestMode == 0) {
                        sendBytes(PacketBuilder.createListPacket(PacketBuilder.CMD_ROOM_LIST, GameType.XLHSZ));
                    }
                } else if ((2 == backType)) {
                    Logger.log("快速开始哪个游戏的进入：" + GameConfig.gameType);
                    if (GameConfig.gameType == GameType.XLHSZ) {
                        enterGame(0);
                    } else if (GameConfig.gameType == GameType.XLHSZDP) {
                        enterGame(1);
                    }
                }

                break;
            // Toggles the promotion popup, centred on the screen.
            case R.id.extendButton:
                if (extendPopup != null) {
                    if (!extendPopup.isShowing()) {
                        Logger.log("推广按钮！");
                        extendPopup.showAtLocation(extendView, Gravity.CENTER,
                                0, 0);
                    } else {
                        extendPopup.dismiss();
                    }
                }

                break;
            // Both ids toggle the rule overlay between visible and gone.
            case R.id.hall_button:
            case R.id.hall_rule:
                if (ruleBackground.getVisibility() == View.VISIBLE) {
                    ruleBackground.setVisibility(View.GONE);
                } else {
                    ruleBackground.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Sends a seat request for the first room of the chosen game, shows a wait dialog and arms the
     * request timer with count 10 and limit 15. Position 0 is the first game and 1 the second;
     * nothing is sent unless GameConfig.gameType matches the position.
     */
    void enterGame(int position) {
        Logger.log("enterGame点击入座信息: " + position);
        switch (position) {
            case 0:
                // A missing, disconnected or busy socket only shows a wait dialog asking the
                // player to log in again.
                if (socketClient != null && socketClient.isConnected()
                        && !(socketClient.busy)) {
                    // Only the first room of the list is used, regardless of how many rooms it
                    // holds.
                    if (GameType.XLHSZ == GameConfig.gameType) {
                        if (xlhszRoomList != null) {
                            showWaitDialog("正在进入游戏中,请稍等...");
                            if (1 == GameConfig.roomTestMode) {
                                Logger.log("房间撮合机制测试！入座消息发送！");
                                sendBytes(PacketBuilder.createEnterPacket((short) 857,
                                        xlhszRoomList.rooms.get(0).roomId, GameType.XLHSZ));
                            } else if (GameConfig.roomTestMode == 0) {
                                sendBytes(PacketBuilder.createEnterPacket(PacketBuilder.CMD_ENTER,
                                        xlhszRoomList.rooms.get(0).roomId, GameType.XLHSZ));
                            }
                            Logger.log("血流换三张游戏入座信息发送2："
                                    + xlhszRoomList.rooms.get(0).roomId
                                    + " ConstVar.XLHSZ: 4");
                            // Count 10 is also the step value onEventStep treats as a seat
                            // timeout.
                            requestTimer.count = 10;
                            requestTimer.limit = 15;
                            requestTimer.startRequest();
                        } else {
                            Logger.log("房间信息为空!");
                        }
                    }
                } else {
                    showWaitDialog("与服务器断开连接,请重新登陆!");
                }

                break;
            case 1:
                // Same flow for the second game type, using its room list and game id.
                if (socketClient != null && socketClient.isConnected()
                        && !(socketClient.busy)) {
                    if (GameType.XLHSZDP == GameConfig.gameType) {
                        if (xlhszdpRoomList != null) {
                            showWaitDialog("正在进入游戏中,请稍等...");
                            if (1 == GameConfig.roomTestMode) {
                                Logger.log("房间撮合机制测试！入座消息发送！");
                                sendBytes(PacketBuilder.createEnterPacket((short) 857,
                                        xlhszdpRoomList.rooms.get(0).roomId, GameType.XLHSZDP));
                            } else if (GameConfig.roomTestMode == 0) {
                                sendBytes(PacketBuilder.createEnterPacket(PacketBuilder.CMD_ENTER,
                                        xlhszdpRoomList.rooms.get(0).roomId, GameType.XLHSZDP));
                            }
                            Logger.log("血流换三张带漂游戏入座信息发送2："
                                    + xlhszdpRoomList.rooms.get(0).roomId
                                    + "  ConstVar.XLHSZDP: 28");
                            requestTimer.count = 10;
                            requestTimer.limit = 15;
                            requestTimer.startRequest();
                        } else {
                            Logger.log("房间信息为空!");
                        }
                    }
                } else {
                    showWaitDialog("与服务器断开连接,请重新登陆!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Final teardown; it mirrors releaseResources so the order of release is the same on either
     * path.
     */
    @Override
    protected void onDestroy() {
        try {
            Logger.log("进入ActivityonDestroy()");
            // super.onDestroy runs first, and the rest sits in the same try block, so a failure in
            // any release step skips the steps after it.
            super.onDestroy();
            Logger.log("phoneactivity ondestroy");
            isActive = false;

            if (app != null) {
                app = null;
            }

            if (gameView != null) {
                gameView.release();
                gameView = null;
            }
            if (socketClient != null) {
                socketClient.close();
                socketClient = null;
            }
            if (soundPlayer != null) {
                soundPlayer.release();
                soundPlayer = null;
            }
            if (lastMessage != null) {
                lastMessage = null;
            }
            if (player != null) {
                player = null;
            }
            if (socketThread != null) {
                socketThread = null;
            }
            if (requestTimer != null) {
                requestTimer.alive = false;
                requestTimer = null;
            }
            if (heartbeatTimer != null) {
                heartbeatTimer.alive = false;
                heartbeatTimer = null;
            }
            if (messageHandler != null) {
                messageHandler = null;
            }
            releaseHallControls();
            hallLayout = null;
            waitLayout = null;
            settingView = null;
            userName = null;
            userPassword = null;
            deviceId = null;
            System.gc();
            // Ends the process after teardown when a logout or account switch asked for it.
            if (exitAppOnFinish) {
                System.exit(0);
            }
        } catch (Exception exception) {
            Logger.log("Exception in phonemajiongActivity err:"
                    + exception.toString());
        }
    }

    /**
     * Swaps each focusable control's image between its normal and highlighted version as focus
     * moves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.syssetting_seekbar_volume:
                if (hasFocus) {
                    Logger.log("音量聚焦");
                } else {
                    Logger.log("音量不聚焦");
                }

                break;
            // The setting buttons show focus with an overlay image; resource 0 clears it.
            case R.id.syssetting_cb_bgmusic:
                if (hasFocus) {
                    bgMusicButton.setImageResource(R.drawable.gamekuang);
                } else {
                    bgMusicButton.setImageResource(0);
                }
                break;
            case R.id.syssetting_cb_bgeffect:
                if (hasFocus) {
                    bgEffectButton.setImageResource(R.drawable.gamekuang);
                } else {
                    bgEffectButton.setImageResource(0);
                }
                break;
            case R.id.safeboxButton:
                if (hasFocus) {

                    safeBoxButton
                            .setBackgroundResource(R.drawable.hall_safeboxs_select);
                } else {

                    safeBoxButton
                            .setBackgroundResource(R.drawable.hall_safeboxs_normal);
                }
                break;
            // The music button picks between close and open images by the music setting, plus the
            // highlighted version while it holds focus.
            case R.id.musicButton:
                if (hasFocus) {
                    if (Settings.musicEnabled) {
                        musicButton
                                .setBackgroundResource(R.drawable.hall_closemusic_select);
                    } else {
                        musicButton
                                .setBackgroundResource(R.drawable.hall_openmusic_select);
                    }

                } else {
                    if (Settings.musicEnabled) {
                        musicButton.setBackgroundResource(R.drawable.hall_closemusic);
                    } else {
                        musicButton.setBackgroundResource(R.drawable.hall_openmusic);
                    }
                }
                break;
            case R.id.qiehuanzhanghao:
                if (hasFocus) {
                    switchAccountButton
                            .setBackgroundResource(R.drawable.hall_qiehuanzh_select);
                } else {
                    switchAccountButton
                            .setBackgroundResource(R.drawable.hall_qiehuanzh);
                }
                break;
            case R.id.shangcheng:
                if (hasFocus) {
                    shopButton.setBackgroundResource(R.drawable.hall_shangcheng_select);
                } else {
                    shopButton.setBackgroundResource(R.drawable.hall_shangcheng);
                }
                break;
            case R.id.duihuanbn:
                if (hasFocus) {
                    exchangeButton.setBackgroundResource(R.drawable.hall_duihuan_select);
                } else {
                    exchangeButton.setBackgroundResource(R.drawable.hall_duihuan);
                }
                break;
            case R.id.quickbegin:
                if (hasFocus) {
                    quickBeginButton.setBackgroundResource(R.drawable.hall_quick_select);
                } else {
                    quickBeginButton.setBackgroundResource(R.drawable.hall_quickbegin);
                }
                break;
            case R.id.extendButton:
                if (hasFocus) {
                    extendButton.setBackgroundResource(R.drawable.hall_tuiguang_select);

                } else {
                    extendButton.setBackgroundResource(R.drawable.hall_tuiguang);
                }
                break;
            case R.id.hall_rule: {
                if (hasFocus) {
                    ruleButton.setBackgroundResource(R.drawable.hall_rule_select);

                } else {
                    ruleButton.setBackgroundResource(R.drawable.hall_rule_selector);
                }
                break;
            }

            // Focus on the game grid sets the selector frame; losing focus is only logged.
            case R.id.grid_parentlist:
                if (hasFocus) {
                    gridParentList.setSelector(R.drawable.kuang);
                    Logger.log("游戏种类聚焦");
                } else {
                    Logger.log("游戏种类不聚焦");
                }
            default:
                break;
        }

    }

    /**
     * Clicking a game sets GameConfig.gameType and then branches on how many rooms are known: none
     * requests the list, exactly one seats the player directly, more shows the room grid.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        Logger.log("gridParentList点击 position: " + position);
        if (position == 0) {
            Logger.log("gridParentList 点击血流换三张： " + xlhszRoomList.roomCount);
            GameConfig.gameType = GameType.XLHSZ;
            // With no rooms yet, the list is requested and the request timer armed with count 20
            // and limit 15; count 20 is also the step value onEventStep treats as a room-list
            // timeout.
            if (xlhszRoomList.roomCount == 0) {
                if (1 == GameConfig.roomTestMode) {
                    Logger.log("房间撮合机制测试！获取房间列表消息发送！");
                    sendBytes(PacketBuilder.createListPacket((short) 856, GameType.XLHSZ));
                } else if (GameConfig.roomTestMode == 0) {
                    Logger.log("非房间撮合机制测试！获取房间列表消息发送！");
                    sendBytes(PacketBuilder.createListPacket(PacketBuilder.CMD_ROOM_LIST, GameType.XLHSZ));
                }
                waitingRoomList = true;
                showWaitDialog("正在获取房间列表...");
                requestTimer.reset();// 重置标记
                requestTimer.count = 20;
                requestTimer.limit = 15;
                requestTimer.startRequest();
            } else if (1 == xlhszRoomList.roomCount) {
                enterGame(position);
            } else {
                showRoomInfo(position);
            }
        } else if (1 == position) {
            Logger.log("gridParentList 点击红中发财麻将： " + xlhszdpRoomList.roomCount);
            GameConfig.gameType = GameType.XLHSZDP;
            if (xlhszdpRoomList.roomCount == 0) {
                if (1 == GameConfig.roomTestMode) {
                    Logger.log("房间撮合机制测试！获取房间列表消息发送！");
                    sendBytes(PacketBuilder.createListPacket((short) 856, GameType.XLHSZDP));
                } else if (GameConfig.roomTestMode == 0) {
                    Logger.log("非房间撮合机制测试！获取房间列表消息发送！");
                    sendBytes(PacketBuilder.createListPacket(PacketBuilder.CMD_ROOM_LIST, GameType.XLHSZDP));
                }
                waitingRoomList = true;
                showWaitDialog("正在获取房间列表...");
                requestTimer.reset();// 重置标记
                requestTimer.count = 20;
                requestTimer.limit = 15;
                requestTimer.startRequest();
            } else if (1 == xlhszdpRoomList.roomCount) {
                enterGame(position);
            } else {
                showRoomInfo(position);
            }
        }
    }

    /**
     * Returns true for keys handled here; only unhandled keys, and any key whose handling throws,
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        try {
            // At a table with key input enabled, the key is given to the GameView first and then
            // still goes through the checks below.
            if (60 == clientState && gameView != null
                    && gameView.engine.deskInfo.keyInputEnabled) {
                Logger.log("进入键盘操作");
                gameView.handleKey(keyCode);
            }
            // Menu toggles the setting popup in both hall and table.
            if (KeyEvent.KEYCODE_MENU == keyCode) {
                if (settingPopup != null) {
                    if (!settingPopup.isShowing()) {
                        settingPopup.showAtLocation(settingView,
                                Gravity.CENTER, 0, 0);
                    } else {
                        settingPopup.dismiss();
                    }
                }
            } else {

                // In the hall an open rule overlay swallows any key and closes; otherwise right
                // from the promotion button and left from the shop button move focus by hand
                // between those two.
                if (50 == clientState) {
                    if (ruleBackground.getVisibility() == View.VISIBLE) {
                        ruleBackground.setVisibility(View.INVISIBLE);
                        return flag;
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && extendButton.hasFocus()) {
                            shopButton.setFocusable(true);
                            shopButton.setFocusableInTouchMode(true);
                            shopButton.setBackgroundResource(R.drawable.hall_shangcheng_select);
                            shopButton.requestFocus();
                            return flag;
                        }
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && shopButton.hasFocus()) {
                            extendButton.setFocusable(true);
                            extendButton.setFocusableInTouchMode(true);
                            extendButton.setBackgroundResource(R.drawable.hall_tuiguang_select);
                            extendButton.requestFocus();
                            return flag;
                        }
                    }
                }
                // Back in the hall asks to quit from the game grid and returns to the game grid
                // from a room grid; at a table it first closes the setting popup and otherwise
                // asks to leave.
                if (KeyEvent.KEYCODE_BACK == keyCode) {

                    if (50 == clientState) {
                        Logger.log("大厅返回：backType： " + backType);
                        if (backType == 1) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("确认退出游戏？")
                                    .setNegativeButton("取消",
                                            new CancelBackExitListener())
                                    .setPositiveButton("确认", new ConfirmBackExitListener()).show();

                        } else if (2 == backType) {
                            Logger.log("普通游戏房间界面返回父游戏上一层");
                            gridParentList.setVisibility(View.VISIBLE);
                            gridChildList.setVisibility(View.INVISIBLE);
                            gameLogo.setImageResource(R.drawable.laizigame);
                            backType = 1;
                        } else {
                            Logger.log("onkeydown : client = 50 backtype: " + backType);
                        }
                    } else if (60 == clientState) {
                        if ((settingPopup != null) && settingPopup.isShowing()) {
                            settingPopup.dismiss();
                        } else if (gameView.engine.deskInfo.coinDeductOnExit) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
                                    .setNegativeButton("取消",
                                            new CancelGameExitListener())
                                    .setPositiveButton("确认", new ConfirmGameExitListener()).show();
                        } else {
                            new AlertDialog.Builder(this).setTitle("提示")
                                    .setMessage("确认退出游戏到大厅？")
                                    .setNegativeButton("取消", new CancelGameToHallListener())
                                    .setPositiveButton("确认", new ConfirmGameToHallListener()).show();
                        }

                    }
                } else {
                    // Keys other than menu and back reach the default handling unless an earlier
                    // hall branch already returned.
                    Logger.log("执行其它点击事件： " + keyCode);
                    flag = super.onKeyDown(keyCode, event);
                }
            }
        } catch (Exception ex) {
            // An exception while handling a key falls back to the default handling.
            Logger.log("PhoneMajiongActivity onKeyDown err:" + ex.toString());
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Background music is paused before the activity pauses, and the pause is reported to the
     * analytics agent.
     */
    @Override
    protected void onPause() {
        Logger.log("进入phoneActivityonPause()");
        onPausedChanged(true);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Music resumes on restart rather than on resume, so it only comes back after the activity was
     * stopped.
     */
    @Override
    protected void onRestart() {
        Logger.log("进入phoneActivityonRestart()");
        onPausedChanged(false);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.log("进入phoneActivityonResume()");
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        Logger.log("进入phoneActivityonStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.log("进入phoneActivityonStop()");
        super.onStop();
    }

    /**
     * Any touch that reaches the activity closes the setting popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (settingPopup != null) {
            settingPopup.dismiss();
        }

        return super.onTouchEvent(event);

    }

    /**
     * When the window regains focus, focus goes back to the grid matching backType, so D-pad
     * control works after dialogs and other activities close.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("onWindowFocusChanged: hasfocus: " + hasFocus);
        if (hasFocus) {
            Logger.log("onWindowFocusChanged: backType: " + backType);
            if (2 == this.backType) {
                Logger.log("onWindowFocusChanged房间列表聚焦");
                if (gridChildList != null) {
                    gridChildList.setFocusable(true);
                    gridChildList.setFocusableInTouchMode(true);
                    gridChildList.requestFocus();
                }
            } else if (1 == this.backType) {
                Logger.log("onWindowFocusChanged游戏种类聚焦");
                if (gridParentList != null) {
                    gridParentList.setFocusable(true);
                    gridParentList.setFocusableInTouchMode(true);
                    gridParentList.requestFocus();
                }
            }
        }
    }

    /**
     * Sets up the window, screen scale, intent data, handler, sound, socket thread and the two
     * popups, showing the loading layout meanwhile; the hall itself appears later, when showHall
     * is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // The window feature and flags are set before the first setContentView, which the
            // platform requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // 设置强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // The scale is computed only while both static factors are still 0, so it is computed
            // once per process: the shorter side becomes screenWidth and the longer screenHeight.
            if ((0f == GameConfig.scaleX) && (0f == GameConfig.scaleY)) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                if (screenHeight < screenWidth) {
                    int i = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = i;
                }

                // scaleX is the long side over 1920 and scaleY the short side over 1080: a
                // 1280×720 screen gives 0.667 for both, and 2400×1080 gives 1.25 and 1.0.
                GameConfig.scaleX = (float) (screenHeight / 1920.0);
                GameConfig.scaleY = (float) (screenWidth / 1080.0);
            }
            if (waitLayout == null) {
                waitLayout = (RelativeLayout) getLayoutInflater().inflate(
                        R.layout.loginwait, null);
            }
            setContentView(waitLayout);
            Intent intent = getIntent();
            // Trial flags and the remember flag are read only when present, so missing extras keep
            // the field defaults; user name and password are read unconditionally and may be null.
            if (intent.hasExtra("try")) {
                tryGame = intent.getBooleanExtra("try", false);
            }
            if (intent.hasExtra("tryaccount")) {
                tryAccount = intent.getCharExtra("tryaccount", '0');
            }
            userName = intent.getStringExtra("username");
            userPassword = intent.getStringExtra("userpwd");
            if (intent.hasExtra("rember")) {
                rememberPassword = intent.getBooleanExtra("rember", false);
                Logger.log("rember_pwd = " + rememberPassword);
            }
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String phoneId = null;
            // When the platform refuses the device id, phoneId stays null and that null is what
            // gets encoded below.
            try {
                phoneId = mTelephonyMgr.getDeviceId();
            } catch (SecurityException e) {
                // The platform refuses the device id: the login goes on without it.
                Logger.log("getDeviceId refused: " + e.toString());
            }
            // The id goes through DeviceUtil.encodeId twice before it is stored.
            deviceId = DeviceUtil.encodeId(DeviceUtil.encodeId(phoneId));
            ImageView waitImg = (ImageView) findViewById(R.id.imgWait);
            loadingAnimation = (AnimationDrawable) waitImg.getBackground();
            ViewTreeObserver vto = waitImg.getViewTreeObserver();
            // The loading animation is started from a pre-draw listener, once the image is about
            // to draw, rather than here.
            vto.addOnPreDrawListener(new LayoutReadyListener());
            Logger.log("in phonemajiong onCreate initHandler1");
            // The handler is created before the application and the safe-box dialog receive it,
            // and before the socket thread starts, so incoming frames can always post to it.
            messageHandler = new PhoneMahjongHandler(this);
            Logger.log("in phonemajiong onCreate initHandler1");
            app = (MyApp) getApplication();
            app.setHandler(messageHandler);
            xlhszRoomList = new RoomList();
            xlhszdpRoomList = new RoomList();
            // The request timer exists from here on; enterGame and onItemClick arm it without
            // checking for null.
            requestTimer = new TimerTask();
            requestTimer.attach(this);
            Logger.log("in phonemajiong onCreate initSoundPool1");
            // Hall music starts as soon as the sound manager exists, with the enabled flags taken
            // from Settings.
            if (soundPlayer == null) {
                soundPlayer = SoundManager.getInstance(this
                        .getApplicationContext());
                soundPlayer.setBgMusicEnabled(Settings.musicEnabled);
                soundPlayer.setEffectEnabled(Settings.effectEnabled);
                soundPlayer.playBgMusic(R.raw.hall, true);
            }
            // Pool setup and loading run on two separate threads started back to back, so nothing
            // here orders them against each other.
            new SoundPoolInitThread().start();
            Logger.log("in phonemajiong onCreate initSoundPool2");
            new SoundPoolLoadThread().start();
            Logger.log("in phonemajiong onCreate initSocket");
            // The socket thread receives this activity; the frames and connection events it
            // produces come back through dealMessage and the ConnectionListener methods.
            socketThread = new SocketThread(this);
            socketThread.start();
            Logger.log("in phonemajiong onCreate initSetView");

            // 声音设置界面
            Logger.log("in phonemajiong onCreate initSetView begin");
            // The setting popup is 720×405 design pixels scaled by scaleX and scaleY, e.g. 480×270
            // on a 1280×720 screen; it takes focus and closes on outside touches.
            settingView = getLayoutInflater().inflate(R.layout.setting_main, null);
            settingPopup = new PopupWindow(settingView,
                    (int) (720 * GameConfig.scaleX),
                    (int) (405 * GameConfig.scaleY));
            settingPopup.setFocusable(true);
            settingPopup.setOutsideTouchable(true);
            // A background drawable is set so the popup can receive outside touches and close on
            // them.
            settingPopup.setBackgroundDrawable(new BitmapDrawable(this
                    .getApplicationContext().getResources()));
            volumeSeekBar = (SeekBar) settingView
                    .findViewById(R.id.syssetting_seekbar_volume);
            bgMusicButton = (ImageButton) settingView
                    .findViewById(R.id.syssetting_cb_bgmusic);
            bgEffectButton = (ImageButton) settingView
                    .findViewById(R.id.syssetting_cb_bgeffect);
            volumeSeekBar.setOnFocusChangeListener(this);
            // 背景音乐按钮
            bgMusicButton.setOnFocusChangeListener(this);
            // 音效按钮
            bgEffectButton.setOnFocusChangeListener(this);
            // 默认聚焦到背景音乐按钮
            if (!(bgMusicButton.hasFocus())) {
                // The music button gets focus and its overlay up front, so the D-pad starts on it
                // when the popup opens.
                bgMusicButton.setFocusable(true);
                bgMusicButton.setFocusableInTouchMode(true);
                bgMusicButton.setImageResource(R.drawable.gamekuang);
                bgMusicButton.requestFocus();
            }
            Logger.log("in phonemajiong onCreate initSetView 1");
            // Seek bar and buttons are placed in the same design units as the popup, e.g. the
            // music button at 57,249 sized 289×60 before scaling.
            RelativeLayout.LayoutParams slideMargin = (RelativeLayout.LayoutParams) volumeSeekBar
                    .getLayoutParams();
            slideMargin.setMargins(0, (int) (141 * GameConfig.scaleY), 0, 0);

            RelativeLayout.LayoutParams bgMusicImageLayoutParams = (RelativeLayout.LayoutParams) bgMusicButton
                    .getLayoutParams();
            int left = (int) (57 * GameConfig.scaleX);
            int top = (int) (249 * GameConfig.scaleY);
            int width = (int) (289 * GameConfig.scaleX);
            int height = (int) (60 * GameConfig.scaleY);
            bgMusicImageLayoutParams.width = width;
            bgMusicImageLayoutParams.height = height;
            bgMusicImageLayoutParams.setMargins(left, top, 0, 0);
            left = (int) (372 * GameConfig.scaleX);
            top = (int) (249 * GameConfig.scaleY);
            width = (int) (289 * GameConfig.scaleX);
            height = (int) (60 * GameConfig.scaleY);
            RelativeLayout.LayoutParams bgEffectImageLayoutParams = (RelativeLayout.LayoutParams) bgEffectButton
                    .getLayoutParams();
            bgEffectImageLayoutParams.width = width;
            bgEffectImageLayoutParams.height = height;
            bgEffectImageLayoutParams.setMargins(left, top, 0, 0);
            // The seek bar starts at the sound manager's current volume, and both buttons show
            // their saved on or off state.
            volumeSeekBar.setProgress(soundPlayer.getVolume());
            if (Settings.musicEnabled) {
                bgMusicButton.setBackgroundResource(R.drawable.setting_bgmusic_press);
            } else {
                bgMusicButton.setBackgroundResource(R.drawable.setting_bgmusic_normal);
            }
            if (Settings.effectEnabled) {
                bgEffectButton
                        .setBackgroundResource(R.drawable.setting_gmusic_press);
            } else {
                bgEffectButton
                        .setBackgroundResource(R.drawable.setting_gmusic_normal);
            }
            Logger.log("in phonemajiong onCreate initSetView 2");
            volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener());
            Logger.log("in phonemajiong onCreate initSetView 3");
            bgMusicButton.setOnClickListener(new BgMusicClickListener());
            Logger.log("in phonemajiong onCreate initSetView 4");
            bgEffectButton.setOnClickListener(new BgEffectClickListener());
            Logger.log("in phonemajiong onCreate initSetView end");

            Logger.log("in phonemajiong onCreate safeBoxView");
            // The safe-box dialog gets the same handler, so its actions are reported through the
            // same message queue.
            safeBoxDialog = new SafeBoxDialog(this, messageHandler);
            Logger.log("in phonemajiong onCreate initExtend");

            extendView = getLayoutInflater().inflate(R.layout.tuiguang_main,
                    null);
            // The promotion popup is 1118×712 design pixels scaled like the rest; it takes focus
            // but does not close on outside touches, so only its close button or the promotion
            // button closes it.
            extendPopup = new PopupWindow(extendView,
                    (int) (1118 * GameConfig.scaleX),
                    (int) (712 * GameConfig.scaleY));
            extendPopup.setFocusable(true);

            extendPopup.setOutsideTouchable(false);
            extendPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
            twoCodeImage = (ImageView) extendView
                    .findViewById(R.id.tuiguang_twoCode);

            RelativeLayout.LayoutParams twoCodeImagelLayoutParams = (RelativeLayout.LayoutParams) twoCodeImage
                    .getLayoutParams();
            twoCodeImagelLayoutParams
                    .setMargins((int) (GameConfig.scaleX * getResources()
                            .getDimension(R.dimen.tuiguang_twocode_left)),
                            (int) (GameConfig.scaleY * getResources()
                                    .getDimension(R.dimen.tuiguang_twocode_top)),
                            0, 0);
            twoCodeImagelLayoutParams.width = (int) (GameConfig.scaleX * getResources()
                    .getDimension(R.dimen.tuiguang_twocode_width));
            twoCodeImagelLayoutParams.height = (int) (GameConfig.scaleY * getResources()
                    .getDimension(R.dimen.tuiguang_twocode_height));
            extendCloseButton = (ImageButton) extendView.findViewById(R.id.tuiguang_close);
            RelativeLayout.LayoutParams extendCloseButtonLayoutParams = (RelativeLayout.LayoutParams) extendCloseButton.getLayoutParams();
            extendCloseButtonLayoutParams.setMargins(
                    (int) (GameConfig.scaleX * getResources().getDimension(R.dimen.extendclose_button_left)),
                    (int) (GameConfig.scaleY * getResources().getDimension(R.dimen.extendclose_button_top)),
                    0, 0);
            extendCloseButtonLayoutParams.width = (int) (GameConfig.scaleX
                    * getResources().getDimension(
                    R.dimen.extendclose_button_width));
            extendCloseButtonLayoutParams.height = (int) (GameConfig.scaleY
                    * getResources().getDimension(
                    R.dimen.extendclose_button_height));

            // The close button takes focus with its highlighted image before the popup is ever
            // shown.
            extendCloseButton.setOnFocusChangeListener(this);
            if (!(extendCloseButton.hasFocus())) {
                extendCloseButton.setFocusable(true);
                extendCloseButton.setFocusableInTouchMode(true);
                extendCloseButton.setBackgroundResource(R.drawable.close_dialog_select);
                extendCloseButton.requestFocus();
                Logger.log("推广关闭按钮聚焦2： " + extendCloseButton.hasFocus());
            }
            extendCloseButton.setOnClickListener(new ExtendCloseListener());
            Logger.log("in phonemajiong onCreate initExtend1");
        } catch (Exception e) {
            // Any failure in setup is only logged; fields after the failing step stay null and
            // later handlers that use them can fail.
            Logger.log("Exception in phonemajiong onCreate");
        }
    }

    /**
     * Creates the effect pool with 10 streams and sets effect volume to half, on its own thread so
     * the UI thread is not held.
     */
    private class SoundPoolInitThread extends Thread {

        @Override
        public void run() {
            try {
                soundPlayer.initSoundPool(10);
                soundPlayer.setEffectVolume(0.5F);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the effect sounds into the pool; failures are printed and logged only.
     */
    private class SoundPoolLoadThread extends Thread {
        @Override
        public void run() {
            try {
                soundPlayer.loadPool();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("err in soundpoolload" + e.toString());
            }
        }
    }

    /**
     * Cancelling the leave dialog hands key input back to the table.
     */
    private class CancelCoinExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            gameView.enableKeyInput();
        }
    }

    /**
     * Sends the leave frame, marks the desk's coin-deduct flag, releases the table and posts
     * message 2.
     */
    private class ConfirmCoinExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            sendBytes(PacketBuilder.createLeavePacket(gameView.engine.deskInfo.playerAreas[0].serverSeat));
            gameView.engine.deskInfo.coinDeductOnExit = true;
            gameView.release();
            gameView = null;
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Cancelling hands key input back to the table.
     */
    private class CancelHallExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            gameView.enableKeyInput();
        }
    }

    /**
     * Same as the coin-deduct confirm, without touching the desk flag.
     */
    private class ConfirmHallExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            sendBytes(PacketBuilder.createLeavePacket(gameView.engine.deskInfo.playerAreas[0].serverSeat));
            gameView.release();
            gameView = null;
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Cancelling hands key input back to the table.
     */
    private class CancelGameExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            gameView.enableKeyInput();
        }
    }

    /**
     * Same sequence as the coin-exit confirm, used from the back key.
     */
    private class ConfirmGameExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            sendBytes(PacketBuilder.createLeavePacket(gameView.engine.deskInfo.playerAreas[0].serverSeat));
            gameView.engine.deskInfo.coinDeductOnExit = true;
            gameView.release();
            gameView = null;
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Cancelling hands key input back to the table.
     */
    private class CancelGameToHallListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            gameView.enableKeyInput();
        }
    }

    /**
     * Same sequence as the hall-exit confirm, used from the back key.
     */
    private class ConfirmGameToHallListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            sendBytes(PacketBuilder.createLeavePacket(gameView.engine.deskInfo.playerAreas[0].serverSeat));
            gameView.release();
            gameView = null;
            messageHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Holds the tip type from showTip; the dialog button reacts only to type 1.
     */
    private class TipConfirmListener implements DialogInterface.OnClickListener {
        private byte type = 0;

        public TipConfirmListener(byte type) {
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            // 类型 1 表示需要返回登陆
            if (type == 1) {
                // Setting the flag before finish makes onDestroy end the process.
                exitAppOnFinish = true;
                finish();
            }
        }
    }

    /**
     * Cancelling the quit dialog leaves everything as it was.
     */
    private class CancelBackExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
        }
    }

    /**
     * Logs out, gives the frame 500 ms to go out and tears down; exitAppOnFinish is set only after
     * releaseResources returns, so when the login activity exists the process exit happens in
     * onDestroy instead.
     */
    private class ConfirmBackExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            MobclickAgent.onEvent(PhoneMajiongActivity.this, "logout");
            if (socketClient != null) {
                sendBytes(PacketBuilder.createLogoutPacket(player.uid));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                releaseResources();
            }
            if (LoginActivity.currentActivity != null) {
                exitAppOnFinish = true;
                LoginActivity.currentActivity.finish();
            }
            PhoneMajiongActivity.this.finish();
        }
    }

    /**
     * Toggles background music from the setting popup; the hall button's image is left as it is
     * until the next focus change.
     */
    private class BgMusicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            soundPlayer
                    .setBgMusicEnabled(!Settings.musicEnabled);
            Settings.musicEnabled = !Settings.musicEnabled;
            if (Settings.musicEnabled) {
                bgMusicButton
                        .setBackgroundResource(R.drawable.setting_bgmusic_press);
            } else {
                bgMusicButton
                        .setBackgroundResource(R.drawable.setting_bgmusic_normal);
            }
        }
    }

    /**
     * Toggles sound effects in the sound manager and Settings together and updates the button
     * image.
     */
    private class BgEffectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            soundPlayer.setEffectEnabled(!Settings.effectEnabled);
            Settings.effectEnabled = !Settings.effectEnabled;

            if (Settings.effectEnabled) {
                bgEffectButton
                        .setBackgroundResource(R.drawable.setting_gmusic_press);
            } else {
                bgEffectButton
                        .setBackgroundResource(R.drawable.setting_gmusic_normal);
            }
        }
    }

    /**
     * Starts the loading animation on the first pre-draw if it is not running; returning true lets
     * every draw go ahead.
     */
    private class LayoutReadyListener implements ViewTreeObserver.OnPreDrawListener {
        @Override
        public boolean onPreDraw() {
            if (loadingAnimation.isRunning()) {
                return true;
            }
            loadingAnimation.start();
            return true;
        }
    }

    private class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // The progress value is cast to byte before it is stored and applied, so it only keeps
            // its value up to 127.
            Settings.musicVolume = (byte) arg1;
            soundPlayer.setVolume(Settings.musicVolume);
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }
    }

    /**
     * Closes the promotion popup from its close button.
     */
    private class ExtendCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (extendPopup != null) {
                extendPopup.dismiss();
            }

        }

    }
}
