/*
 * Reads the game table's layout measurements from Android dimension resources, once, inside the
 * constructor, and stores each one in a public short field for other code to read. Each value
 * comes from Resources.getDimension, which gives a float in pixels for the current display, and is
 * then narrowed to short. Data moves one way: from resource ids into fields, and then the filled
 * object goes to LayoutBinder together with the context as the constructor's final step. There are
 * no other methods, so the instance is complete when construction returns, and nothing here reads
 * the resources again later.
 */
package com.priledor;

import android.content.Context;
import android.content.res.Resources;
import com.binder.LayoutBinder;
import com.ixdato.dangbei.mahjong.R;

/**
 * 从资源中读取牌桌各控件的布局尺寸
 */
public final class LayoutDimens {
    // 布局相关尺寸
    Context context;

    /**
     * The context must be non-null, because its resources are fetched right away and every field
     * depends on them. Fields are filled in blocks by screen element, and most blocks go through
     * seats 0 to 3. The order of reads does not matter with two exceptions: each Copy field is set
     * right after the field it copies, and the binder call stays last so that it receives every
     * value. If a dimension id does not resolve, getDimension throws Resources.NotFoundException,
     * which aborts construction and leaves no instance.
     */
    public LayoutDimens(Context c) {
        // The instance keeps this reference after construction, and the binder call at the end of
        // the constructor uses it again.
        this.context = c;
        // One Resources object serves every lookup below. Its values follow the configuration in
        // effect at this moment, so a later configuration change shows up only in a newly built
        // instance.
        Resources res = this.context.getResources();

        // 0号位置 手牌
        player0MjInhandLeft = (short) (res.getDimension(R.dimen.player0_mj_inhand_left));
        // The float-to-short cast truncates toward zero: 37.8 px is stored as 37 and -2.5 px as
        // -2. Out-of-range values do not clamp. The float becomes an int first, and then only its
        // low 16 bits are kept, so 40000 px turns into -25536. Resource values therefore need to
        // stay within -32768..32767 px after density scaling.
        player0MjInhandTop = (short) (res.getDimension(R.dimen.player0_mj_inhand_top));
        player0MjInhandWidth = (short) (res.getDimension(R.dimen.player0_mj_inhand_width));
        player0MjHuLeft = (short) (res.getDimension(R.dimen.player0_mj_hu_left));
        player0MjHuTop = (short) (res.getDimension(R.dimen.player0_mj_hu_top));
        player0MjHuWidth = (short) (res.getDimension(R.dimen.player0_mj_hu_width));
        player0MjHuHeight = (short) (res.getDimension(R.dimen.player0_mj_hu_height));
        // Seat 0 discards are placed from a left/top origin with a width and a height, all read
        // from separate ids, unlike the in-hand row above, which has only a width.
        player0MjOuthandLeft = (short) (res.getDimension(R.dimen.player0_mj_outhand_left));
        player0MjOuthandTop = (short) (res.getDimension(R.dimen.player0_mj_outhand_top));
        player0MjOuthandWidth = (short) (res.getDimension(R.dimen.player0_mj_outhand_width));
        player0MjOuthandHeight = (short) (res.getDimension(R.dimen.player0_mj_outhand_height));
        // This copies the value that was just truncated rather than reading the resource again, so
        // both fields start equal. It is a separate primitive, so later assignments to
        // player0MjOuthandWidth elsewhere leave this copy holding the constructor's value unless
        // it is assigned directly.
        player0MjOuthandWidthCopy = player0MjOuthandWidth;
        // The wall has separate up and down origins that share the single width read two lines
        // later. Seat 0 has no wall height field.
        player0MjWallUpLeft = (short) (res.getDimension(R.dimen.player0_mj_wall_up_left));
        player0MjWallUpTop = (short) (res.getDimension(R.dimen.player0_mj_wall_up_top));
        player0MjWallDownLeft = (short) (res.getDimension(R.dimen.player0_mj_wall_down_left));
        player0MjWallDownTop = (short) (res.getDimension(R.dimen.player0_mj_wall_down_top));
        player0MjWallWidth = (short) (res.getDimension(R.dimen.player0_mj_wall_width));
        // The info origin is a position only. No size for this element is read in this block.
        player0InfoLeft = (short) (res.getDimension(R.dimen.player0_info_left));
        player0InfoTop = (short) (res.getDimension(R.dimen.player0_info_top));
        //1号
        player1MjInhandLeft = (short) (res.getDimension(R.dimen.player1_mj_inhand_left));
        // Seat 1 reads two extents, Xwidth and Yheight, for its in-hand tiles, where seats 0 and 2
        // read a single width. Code that lays out seat 1 must use this pair, not the seat 0 field
        // names.
        player1MjInhandTop = (short) (res.getDimension(R.dimen.player1_mj_inhand_top));
        player1MjInhandXwidth = (short) (res.getDimension(R.dimen.player1_mj_inhand_xwidth));
        player1MjInhandYheight = (short) (res.getDimension(R.dimen.player1_mj_inhand_yheight));
        player1MjHuLeft = (short) (res.getDimension(R.dimen.player1_mj_hu_left));
        player1MjHuTop = (short) (res.getDimension(R.dimen.player1_mj_hu_top));
        player1MjHuXwidth = (short) (res.getDimension(R.dimen.player1_mj_hu_xwidth));
        player1MjHuYheight = (short) (res.getDimension(R.dimen.player1_mj_hu_yheight));
        // Seat 1's hu area has a Height in addition to Xwidth and Yheight, and each of the three
        // comes from its own resource id, so changing one does not affect the others.
        player1MjHuHeight = (short) (res.getDimension(R.dimen.player1_mj_hu_height));
        player1MjOuthandLeft = (short) (res.getDimension(R.dimen.player1_mj_outhand_left));
        player1MjOuthandTop = (short) (res.getDimension(R.dimen.player1_mj_outhand_top));
        player1MjOuthandXwidth = (short) (res.getDimension(R.dimen.player1_mj_outhand_xwidth));
        player1MjOuthandYheight = (short) (res.getDimension(R.dimen.player1_mj_outhand_yheight));
        // Seat 1 discards carry Xwidth, Yheight and a plain Width, which makes three extents,
        // while seats 0 and 2 carry width and height.
        player1MjOuthandWidth = (short) (res.getDimension(R.dimen.player1_mj_outhand_width));
        // These two copies are taken right after their source fields are set. Moving these lines
        // above the reads would copy the default 0 instead.
        player1MjOuthandYheightCopy = player1MjOuthandYheight;
        player1MjOuthandXwidthCopy = player1MjOuthandXwidth;
        player1MjWallUpLeft = (short) (res.getDimension(R.dimen.player1_mj_wall_up_left));
        player1MjWallUpTop = (short) (res.getDimension(R.dimen.player1_mj_wall_up_top));
        player1MjWallDownLeft = (short) (res.getDimension(R.dimen.player1_mj_wall_down_left));
        player1MjWallDownTop = (short) (res.getDimension(R.dimen.player1_mj_wall_down_top));
        // Seat 1's wall extents come as an Xwidth/Yheight pair, matching the in-hand naming of
        // this seat.
        player1MjWallXwidth = (short) (res.getDimension(R.dimen.player1_mj_wall_xwidth));
        player1MjWallYheight = (short) (res.getDimension(R.dimen.player1_mj_wall_yheight));
        player1InfoLeft = (short) (res.getDimension(R.dimen.player1_info_left));
        player1InfoTop = (short) (res.getDimension(R.dimen.player1_info_top));

        //2号
        player2MjInhandLeft = (short) (res.getDimension(R.dimen.player2_mj_inhand_left));
        // Seat 2 follows exactly the same set of fields as seat 0: single widths, a hu width and
        // height, and discard width and height.
        player2MjInhandTop = (short) (res.getDimension(R.dimen.player2_mj_inhand_top));
        player2MjInhandWidth = (short) (res.getDimension(R.dimen.player2_mj_inhand_width));
        player2MjHuLeft = (short) (res.getDimension(R.dimen.player2_mj_hu_left));
        player2MjHuTop = (short) (res.getDimension(R.dimen.player2_mj_hu_top));
        player2MjHuWidth = (short) (res.getDimension(R.dimen.player2_mj_hu_width));
        player2MjHuHeight = (short) (res.getDimension(R.dimen.player2_mj_hu_height));
        player2MjOuthandLeft = (short) (res.getDimension(R.dimen.player2_mj_outhand_left));
        player2MjOuthandTop = (short) (res.getDimension(R.dimen.player2_mj_outhand_top));
        player2MjOuthandWidth = (short) (res.getDimension(R.dimen.player2_mj_outhand_width));
        player2MjOuthandHeight = (short) (res.getDimension(R.dimen.player2_mj_outhand_height));
        // This copy matches the seat 0 arrangement: it is captured immediately after the discard
        // width read above and is then independent of it.
        player2MjOuthandWidthCopy = player2MjOuthandWidth;
        player2MjWallUpLeft = (short) (res.getDimension(R.dimen.player2_mj_wall_up_left));
        player2MjWallUpTop = (short) (res.getDimension(R.dimen.player2_mj_wall_up_top));
        player2MjWallDownLeft = (short) (res.getDimension(R.dimen.player2_mj_wall_down_left));
        player2MjWallDownTop = (short) (res.getDimension(R.dimen.player2_mj_wall_down_top));
        player2MjWallWidth = (short) (res.getDimension(R.dimen.player2_mj_wall_width));
        player2InfoLeft = (short) (res.getDimension(R.dimen.player2_info_left));
        player2InfoTop = (short) (res.getDimension(R.dimen.player2_info_top));
        //3号
        player3MjInhandLeft = (short) (res.getDimension(R.dimen.player3_mj_inhand_left));
        // Seat 3 has the same field shape as seat 1, with Xwidth/Yheight pairs for in-hand, hu,
        // discard and wall.
        player3MjInhandTop = (short) (res.getDimension(R.dimen.player3_mj_inhand_top));
        player3MjInhandXwidth = (short) (res.getDimension(R.dimen.player3_mj_inhand_xwidth));
        player3MjInhandYheight = (short) (res.getDimension(R.dimen.player3_mj_inhand_yheight));
        player3MjHuLeft = (short) (res.getDimension(R.dimen.player3_mj_hu_left));
        player3MjHuTop = (short) (res.getDimension(R.dimen.player3_mj_hu_top));
        player3MjHuXwidth = (short) (res.getDimension(R.dimen.player3_mj_hu_xwidth));
        player3MjHuYheight = (short) (res.getDimension(R.dimen.player3_mj_hu_yheight));
        player3MjHuHeight = (short) (res.getDimension(R.dimen.player3_mj_hu_height));
        player3MjOuthandLeft = (short) (res.getDimension(R.dimen.player3_mj_outhand_left));
        player3MjOuthandTop = (short) (res.getDimension(R.dimen.player3_mj_outhand_top));
        player3MjOuthandXwidth = (short) (res.getDimension(R.dimen.player3_mj_outhand_xwidth));
        player3MjOuthandYheight = (short) (res.getDimension(R.dimen.player3_mj_outhand_yheight));
        player3MjOuthandWidth = (short) (res.getDimension(R.dimen.player3_mj_outhand_width));
        // The copies take the already-truncated seat 3 discard extents from the previous lines, so
        // they equal those fields at construction.
        player3MjOuthandYheightCopy = player3MjOuthandYheight;
        player3MjOuthandXwidthCopy = player3MjOuthandXwidth;
        player3MjWallUpLeft = (short) (res.getDimension(R.dimen.player3_mj_wall_up_left));
        player3MjWallUpTop = (short) (res.getDimension(R.dimen.player3_mj_wall_up_top));
        player3MjWallDownLeft = (short) (res.getDimension(R.dimen.player3_mj_wall_down_left));
        player3MjWallDownTop = (short) (res.getDimension(R.dimen.player3_mj_wall_down_top));
        player3MjWallXwidth = (short) (res.getDimension(R.dimen.player3_mj_wall_xwidth));
        player3MjWallYheight = (short) (res.getDimension(R.dimen.player3_mj_wall_yheight));
        player3InfoLeft = (short) (res.getDimension(R.dimen.player3_info_left));
        player3InfoTop = (short) (res.getDimension(R.dimen.player3_info_top));


        // 手牌选项框
        player0OptWidth = (short) (res.getDimension(R.dimen.player0_opt_width));
        // The option boxes differ by seat. Seat 0 has width, top, first left and a top copy. Seat
        // 1 has height, xwidth, first left and first top. Seat 2 has width, top and first left.
        // Seat 3 has xwidth, yheight, first left and first top.
        player0OptTop = (short) (res.getDimension(R.dimen.player0_opt_top));
        player0Opt1Left = (short) (res.getDimension(R.dimen.player0_opt1_left));
        // This is the only Copy among the option fields. It snapshots seat 0's option top as read,
        // so another field keeps the original even if player0OptTop is changed later.
        player0OptTopCopy = player0OptTop;
        // Seats 1 and 3 give their first option's top explicitly, while seats 0 and 2 give one
        // shared top for the box.
        player1OptHeight = (short) (res.getDimension(R.dimen.player1_opt_height));
        player1OptXwidth = (short) (res.getDimension(R.dimen.player1_opt_xwidth));
        player1Opt1Left = (short) (res.getDimension(R.dimen.player1_opt1_left));
        player1Opt1Top = (short) (res.getDimension(R.dimen.player1_opt1_top));
        player2OptWidth = (short) (res.getDimension(R.dimen.player2_opt_width));
        player2OptTop = (short) (res.getDimension(R.dimen.player2_opt_top));
        player2Opt1Left = (short) (res.getDimension(R.dimen.player2_opt1_left));
        player3OptXwidth = (short) (res.getDimension(R.dimen.player3_opt_xwidth));
        player3OptYheight = (short) (res.getDimension(R.dimen.player3_opt_yheight));
        player3Opt1Left = (short) (res.getDimension(R.dimen.player3_opt1_left));
        player3Opt1Top = (short) (res.getDimension(R.dimen.player3_opt1_top));


        // 中间罗盘相关
        compassLeft = (short) (res.getDimension(R.dimen.compass_left));
        // The centre elements below are not per seat, apart from the ready and compass markers.
        // There is one origin for the compass, one for the peng display and one for the gang
        // frame.
        compassTop = (short) (res.getDimension(R.dimen.compass_top));
        pengLeft = (short) (res.getDimension(R.dimen.peng_left));
        pengTop = (short) (res.getDimension(R.dimen.peng_top));
        // This is a spacing, not a position, and it is truncated like the rest. If it is applied
        // repeatedly, the lost fraction adds up: 45.6 px stored as 45 ends 2.4 px short after four
        // steps compared with the unrounded value.
        pengDistance = (short) (res.getDimension(R.dimen.peng_distance));
        // The gang frame has its own width, height and origin, separate from the gang item origin,
        // width and spacing read just after it.
        showGangFrameWidth = (short) (res.getDimension(R.dimen.show_gang_frame_width));
        showGangFrameHeight = (short) (res.getDimension(R.dimen.show_gang_frame_height));
        showGangFrameLeft = (short) (res.getDimension(R.dimen.show_gang_frame_left));
        showGangFrameTop = (short) (res.getDimension(R.dimen.show_gang_frame_top));
        showGangDistance = (short) (res.getDimension(R.dimen.show_gang_distance));
        showGangWidth = (short) (res.getDimension(R.dimen.show_gang_width));
        showGangLeft = (short) (res.getDimension(R.dimen.show_gang_left));
        showGangTop = (short) (res.getDimension(R.dimen.show_gang_top));
        // The time and number displays each have only a left/top origin, and no size is read for
        // either of them.
        showTimeLeft = (short) (res.getDimension(R.dimen.show_time_left));
        showTimeTop = (short) (res.getDimension(R.dimen.show_time_top));
        showNumLeft = (short) (res.getDimension(R.dimen.show_num_left));
        showNumTop = (short) (res.getDimension(R.dimen.show_num_top));
        // These are ready markers for the four seats, stored as left/top pairs in seat order 0 to
        // 3.
        player0ReadyLeft = (short) (res.getDimension(R.dimen.player0_ready_left));
        player0ReadyTop = (short) (res.getDimension(R.dimen.player0_ready_top));
        player1ReadyLeft = (short) (res.getDimension(R.dimen.player1_ready_left));
        player1ReadyTop = (short) (res.getDimension(R.dimen.player1_ready_top));
        player2ReadyLeft = (short) (res.getDimension(R.dimen.player2_ready_left));
        player2ReadyTop = (short) (res.getDimension(R.dimen.player2_ready_top));
        player3ReadyLeft = (short) (res.getDimension(R.dimen.player3_ready_left));
        player3ReadyTop = (short) (res.getDimension(R.dimen.player3_ready_top));
        // These are per-seat compass markers, kept separate from the single centre compass origin
        // above.
        player0CompassaLeft = (short) (res.getDimension(R.dimen.player0_compassa_left));
        player0CompassaTop = (short) (res.getDimension(R.dimen.player0_compassa_top));
        player1CompassaLeft = (short) (res.getDimension(R.dimen.player1_compassa_left));
        player1CompassaTop = (short) (res.getDimension(R.dimen.player1_compassa_top));
        player2CompassaLeft = (short) (res.getDimension(R.dimen.player2_compassa_left));
        player2CompassaTop = (short) (res.getDimension(R.dimen.player2_compassa_top));
        player3CompassaLeft = (short) (res.getDimension(R.dimen.player3_compassa_left));
        player3CompassaTop = (short) (res.getDimension(R.dimen.player3_compassa_top));


        // 大战绩窗口相关
        zhanjiFrameLeft = (short) (res.getDimension(R.dimen.zhanji_frame_left));
        // The large record frame gets a full rectangle: left, top, width and height.
        zhanjiFrameTop = (short) (res.getDimension(R.dimen.zhanji_frame_top));
        zhanjiFrameWidth = (short) (res.getDimension(R.dimen.zhanji_frame_width));
        zhanjiFrameHeight = (short) (res.getDimension(R.dimen.zhanji_frame_height));
        // This prints the truncated left value to standard output each time an instance is built.
        // On Android that output goes to the system log, not to a console.
        System.out.println("zhanji_frame_left = " + zhanjiFrameLeft);
        // The close button rectangle is read here, and the same four fields are assigned again
        // from the same ids near the end of the constructor. Both reads give equal values, so the
        // later assignment leaves them unchanged.
        zhanjiFrameCloseLeft = (short) (res.getDimension(R.dimen.zhanji_frame_close_left));
        zhanjiFrameCloseTop = (short) (res.getDimension(R.dimen.zhanji_frame_close_top));
        zhanjiFrameCloseWidth = (short) (res.getDimension(R.dimen.zhanji_frame_close_width));
        zhanjiFrameCloseHeight = (short) (res.getDimension(R.dimen.zhanji_frame_close_height));

        // The record's text columns use one left for names and one for the other columns, each
        // paired with its own top per row type.
        zhanjiNameLeft = (short) (res.getDimension(R.dimen.zhanji_name_left));
        zhanjiOtherLeft = (short) (res.getDimension(R.dimen.zhanji_other_left));
        zhanjiUsernameTop = (short) (res.getDimension(R.dimen.zhanji_username_top));
        zhanjiStartScoreTop = (short) (res.getDimension(R.dimen.zhanji_startScore_top));
        zhanjiFinalScoreTop = (short) (res.getDimension(R.dimen.zhanji_finalScore_top));

        // This second group of record positions shares one start left across several tops, one per
        // displayed row.
        zhanjiFengdingTop = (short) (res.getDimension(R.dimen.zhanji_fengding_top));
        zhanjiStartLeft = (short) (res.getDimension(R.dimen.zhanji_start_left));
        zhanjiNameTop = (short) (res.getDimension(R.dimen.zhanji_name_top));
        zhanjiStartmoneyTop = (short) (res.getDimension(R.dimen.zhanji_startmoney_top));
        zhanjiSuanfenTop = (short) (res.getDimension(R.dimen.zhanji_suanfen_top));
        zhanjiChajiaoTop = (short) (res.getDimension(R.dimen.zhanji_chajiao_top));
        zhanjiEndmoneyTop = (short) (res.getDimension(R.dimen.zhanji_endmoney_top));
        // These are three separate heights with no relation between them enforced here. Each one
        // is whatever its own resource resolves to.
        zhanjiHeight1 = (short) (res.getDimension(R.dimen.zhanji_height1));
        zhanjiHeight2 = (short) (res.getDimension(R.dimen.zhanji_height2));
        zhanjiHeight3 = (short) (res.getDimension(R.dimen.zhanji_height3));
        zhanjiWidth = (short) (res.getDimension(R.dimen.zhanji_width));


        // 小战绩窗口相关
        smallzhanjiLeft = (short) (res.getDimension(R.dimen.smallzhanji_left));
        // The small record window stores an origin, a name origin, and a spacing between names
        // that is read like any other dimension.
        smallzhanjiTop = (short) (res.getDimension(R.dimen.smallzhanji_top));
        smallzhanjiNameLeft = (short) (res.getDimension(R.dimen.smallzhanji_name_left));
        smallzhanjiNameTop = (short) (res.getDimension(R.dimen.smallzhanji_name_top));
        smallzhanjiNameDistance = (short) (res.getDimension(R.dimen.smallzhanji_name_distance));
        // The small record's close button gets its own full rectangle, independent of the large
        // record's.
        smallzhanjiCloseLeft = (short) (res.getDimension(R.dimen.smallzhanji_close_left));
        smallzhanjiCloseTop = (short) (res.getDimension(R.dimen.smallzhanji_close_top));
        smallzhanjiCloseWidth = (short) (res.getDimension(R.dimen.smallzhanji_close_width));
        smallzhanjiCloseHeight = (short) (res.getDimension(R.dimen.smallzhanji_close_height));


        // 换牌相关布局
        // 换牌窗口
        swapLeft = (short) (res.getDimension(R.dimen.swap_left));
        // The swap window rectangle comes first, followed by the rectangle for the swap info close
        // button.
        swapTop = (short) (res.getDimension(R.dimen.swap_top));
        swapWidth = (short) (res.getDimension(R.dimen.swap_width));
        swapHeight = (short) (res.getDimension(R.dimen.swap_height));
        swapInfoCloseLeft = (short) (res.getDimension(R.dimen.swapInfo_close_left));
        swapInfoCloseTop = (short) (res.getDimension(R.dimen.swapInfo_close_top));
        swapInfoCloseWidth = (short) (res.getDimension(R.dimen.swapInfo_close_width));
        swapInfoCloseHeight = (short) (res.getDimension(R.dimen.swapInfo_close_height));
        // Swap tiles share one left and one width/height but have two tops, one for the upper row
        // and one for the lower row, plus the spacing between tiles.
        swapMjLeft = (short) (res.getDimension(R.dimen.swap_mj_left));
        swapMjUpTop = (short) (res.getDimension(R.dimen.swap_mj_up_top));
        swapMjDownTop = (short) (res.getDimension(R.dimen.swap_mj_down_top));
        swapMjWidth = (short) (res.getDimension(R.dimen.swap_mj_width));
        swapMjHeight = (short) (res.getDimension(R.dimen.swap_mj_height));
        swapMjDistance = (short) (res.getDimension(R.dimen.swap_mj_distance));
        // There are name origins for two participants, indexed 0 and 1, not seat numbers 0 to 3.
        swapName0Left = (short) (res.getDimension(R.dimen.swap_name0_left));
        swapName0Top = (short) (res.getDimension(R.dimen.swap_name0_top));
        swapName1Left = (short) (res.getDimension(R.dimen.swap_name1_left));
        swapName1Top = (short) (res.getDimension(R.dimen.swap_name1_top));
        // swapButtonLeft and rSwapButtonLeft are two horizontal positions that share the single
        // top, width and height read a few lines down. Only the left differs between the two
        // buttons.
        swapButtonLeft = (short) (res.getDimension(R.dimen.swapButton_left));

        rSwapButtonLeft = (short) (res.getDimension(R.dimen.rSwapButton_left));

        swapButtonTop = (short) (res.getDimension(R.dimen.swapButton_top));
        swapButtonWidth = (short) (res.getDimension(R.dimen.swapButton_width));
        swapButtonHeight = (short) (res.getDimension(R.dimen.swapButton_height));
        // The swap info button has its own full rectangle, separate from the two swap buttons
        // above.
        swapinfoButtonLeft = (short) (res.getDimension(R.dimen.swapinfoButton_left));
        swapinfoButtonTop = (short) (res.getDimension(R.dimen.swapinfoButton_top));
        swapinfoButtonWidth = (short) (res.getDimension(R.dimen.swapinfoButton_width));
        swapinfoButtonHeight = (short) (res.getDimension(R.dimen.swapinfoButton_height));

        // 自动胡牌按钮
        autoHuButtonLeft = (short)(res.getDimension(R.dimen.autoHuButton_left));
        // The auto-hu button rectangle is read with the same cast, just written without a space
        // after it.
        autoHuButtonTop = (short)(res.getDimension(R.dimen.autoHuButton_top));
        autoHuButtonWidth = (short)(res.getDimension(R.dimen.autoHuButton_width));
        autoHuButtonHeight = (short)(res.getDimension(R.dimen.autoHuButton_height));

        // 战绩相关
        player0ZhanjiLeft = (short) (res.getDimension(R.dimen.player0_zhanji_left));
        // These are per-seat record origins for seats 0 to 3, each a left/top pair.
        player0ZhanjiTop = (short) (res.getDimension(R.dimen.player0_zhanji_top));
        player1ZhanjiLeft = (short) (res.getDimension(R.dimen.player1_zhanji_left));
        player1ZhanjiTop = (short) (res.getDimension(R.dimen.player1_zhanji_top));
        player2ZhanjiLeft = (short) (res.getDimension(R.dimen.player2_zhanji_left));
        player2ZhanjiTop = (short) (res.getDimension(R.dimen.player2_zhanji_top));
        player3ZhanjiLeft = (short) (res.getDimension(R.dimen.player3_zhanji_left));
        player3ZhanjiTop = (short) (res.getDimension(R.dimen.player3_zhanji_top));

        // 出牌前的牌
        player0OutcardLeft = (short) (res.getDimension(R.dimen.player0_outcard_left));
        // These are per-seat origins for a tile shown before it is played, for seats 0 to 3.
        player0OutcardTop = (short) (res.getDimension(R.dimen.player0_outcard_top));
        player1OutcardLeft = (short) (res.getDimension(R.dimen.player1_outcard_left));
        player1OutcardTop = (short) (res.getDimension(R.dimen.player1_outcard_top));
        player2OutcardLeft = (short) (res.getDimension(R.dimen.player2_outcard_left));
        player2OutcardTop = (short) (res.getDimension(R.dimen.player2_outcard_top));
        player3OutcardLeft = (short) (res.getDimension(R.dimen.player3_outcard_left));
        player3OutcardTop = (short) (res.getDimension(R.dimen.player3_outcard_top));

        // 玩法规则相关信息
        ruleLeft = (short) (res.getDimension(R.dimen.rule_left));
        // The rule board has an origin plus its own width and height.
        ruleTop = (short) (res.getDimension(R.dimen.rule_top));
        ruleBoardWidth = (short) (res.getDimension(R.dimen.rule_board_width));
        ruleBoardHeight = (short) (res.getDimension(R.dimen.rule_board_height));

        // 杠Toast相关
        player1GangtoastLeft = (short) (res.getDimension(R.dimen.player1_gangtoast_left));
        // Gang toast origins exist only for seats 1, 2 and 3. This class has no seat 0 gang toast
        // field.
        player1GangtoastTop = (short) (res.getDimension(R.dimen.player1_gangtoast_top));
        player2GangtoastLeft = (short) (res.getDimension(R.dimen.player2_gangtoast_left));
        player2GangtoastTop = (short) (res.getDimension(R.dimen.player2_gangtoast_top));
        player3GangtoastLeft = (short) (res.getDimension(R.dimen.player3_gangtoast_left));
        player3GangtoastTop = (short) (res.getDimension(R.dimen.player3_gangtoast_top));

        // 聊天相关布局
        windowOpenLeft = (short) (res.getDimension(R.dimen.window_open_left));
        // The chat window rectangle is followed by the rectangle for its close button.
        windowOpenTop = (short) (res.getDimension(R.dimen.window_open_top));
        windowOpenWidth = (short) (res.getDimension(R.dimen.window_open_width));
        windowOpenHeight = (short) (res.getDimension(R.dimen.window_open_height));
        // The fields are named windowCloseButton, but the resource ids are spelled
        // window_closeButoon. Renaming the resources means editing these four lines, since the
        // field names do not follow the ids.
        windowCloseButtonLeft = (short) (res.getDimension(R.dimen.window_closeButoon_left));
        windowCloseButtonTop = (short) (res.getDimension(R.dimen.window_closeButoon_top));
        windowCloseButtonWidth = (short) (res.getDimension(R.dimen.window_closeButoon_width));
        windowCloseButtonHeight = (short) (res.getDimension(R.dimen.window_closeButoon_height));
        // The normal chat entries have one rectangle and a spacing between them.
        chatNormalLeft = (short) (res.getDimension(R.dimen.chat_normal_left));
        chatNormalTop = (short) (res.getDimension(R.dimen.chat_normal_top));
        chatNormalWidth = (short) (res.getDimension(R.dimen.chat_normal_width));
        chatNormalHeight = (short) (res.getDimension(R.dimen.chat_normal_height));
        chatNormalDistance = (short) (res.getDimension(R.dimen.chat_normal_distance));


        // 自己托管相关
        ownTuoguanLeft = (short) (res.getDimension(R.dimen.own_tuoguan_left));
        // The rectangle for the player's own auto-play indicator, read like the others.
        ownTuoguanTop = (short) (res.getDimension(R.dimen.own_tuoguan_top));
        ownTuoguanWidth = (short) (res.getDimension(R.dimen.own_tuoguan_width));
        ownTuoguanHeight = (short) (res.getDimension(R.dimen.own_tuoguan_height));


        // 系统Toast
        player0SystoastLeft = (short) (res.getDimension(R.dimen.player0_systoast_left));
        // System toast origins are given for all four seats, each a left/top pair.
        player0SystoastTop = (short) (res.getDimension(R.dimen.player0_systoast_top));
        player1SystoastLeft = (short) (res.getDimension(R.dimen.player1_systoast_left));
        player1SystoastTop = (short) (res.getDimension(R.dimen.player1_systoast_top));
        player2SystoastLeft = (short) (res.getDimension(R.dimen.player2_systoast_left));
        player2SystoastTop = (short) (res.getDimension(R.dimen.player2_systoast_top));
        player3SystoastLeft = (short) (res.getDimension(R.dimen.player3_systoast_left));
        player3SystoastTop = (short) (res.getDimension(R.dimen.player3_systoast_top));

        // 聊天Toast
        player0ChattoastLeft = (short) (res.getDimension(R.dimen.player0_chattoast_left));
        // Chat toast origins are given for all four seats, separate from the system toast origins.
        player0ChattoastTop = (short) (res.getDimension(R.dimen.player0_chattoast_top));
        player1ChattoastLeft = (short) (res.getDimension(R.dimen.player1_chattoast_left));
        player1ChattoastTop = (short) (res.getDimension(R.dimen.player1_chattoast_top));
        player2ChattoastLeft = (short) (res.getDimension(R.dimen.player2_chattoast_left));
        player2ChattoastTop = (short) (res.getDimension(R.dimen.player2_chattoast_top));
        player3ChattoastLeft = (short) (res.getDimension(R.dimen.player3_chattoast_left));
        player3ChattoastTop = (short) (res.getDimension(R.dimen.player3_chattoast_top));

        // The cigarette origin is read only for seat 0.
        player0CigaretteLeft = (short) (res.getDimension(R.dimen.player0_cigarette_left));
        player0CigaretteTop = (short) (res.getDimension(R.dimen.player0_cigarette_top));
        // VIP origins are read for every seat, but a VIP size comes only from seat 0's width and
        // height below.
        player0VipLeft = (short) (res.getDimension(R.dimen.player0_vip_left));
        player0VipTop = (short) (res.getDimension(R.dimen.player0_vip_top));

        player1VipLeft = (short) (res.getDimension(R.dimen.player1_vip_left));
        player1VipTop = (short) (res.getDimension(R.dimen.player1_vip_top));


        player2VipLeft = (short) (res.getDimension(R.dimen.player2_vip_left));
        player2VipTop = (short) (res.getDimension(R.dimen.player2_vip_top));

        player3VipLeft = (short) (res.getDimension(R.dimen.player3_vip_left));
        player3VipTop = (short) (res.getDimension(R.dimen.player3_vip_top));

        // These are the only VIP size values. No per-seat width or height exists for seats 1 to 3.
        player0VipWidth = (short) (res.getDimension(R.dimen.player0_vip_width));
        player0VipHeight = (short) (res.getDimension(R.dimen.player0_vip_height));
        //大战绩窗口关闭
        zhanjiFrameCloseLeft = (short) (res.getDimension(R.dimen.zhanji_frame_close_left));
        zhanjiFrameCloseTop = (short) (res.getDimension(R.dimen.zhanji_frame_close_top));
        zhanjiFrameCloseWidth = (short) (res.getDimension(R.dimen.zhanji_frame_close_width));
        zhanjiFrameCloseHeight = (short) (res.getDimension(R.dimen.zhanji_frame_close_height));

        // The seat direction markers give origins for seats 0 to 3, each a left/top pair.
        player0DirectLeft = (short) (res.getDimension(R.dimen.player0_direct_left));
        player0DirectTop = (short) (res.getDimension(R.dimen.player0_direct_top));
        player1DirectLeft = (short) (res.getDimension(R.dimen.player1_direct_left));
        player1DirectTop = (short) (res.getDimension(R.dimen.player1_direct_top));
        player2DirectLeft = (short) (res.getDimension(R.dimen.player2_direct_left));
        player2DirectTop = (short) (res.getDimension(R.dimen.player2_direct_top));
        player3DirectLeft = (short) (res.getDimension(R.dimen.player3_direct_left));
        player3DirectTop = (short) (res.getDimension(R.dimen.player3_direct_top));

        // The call runs only after every field has been assigned, so the binder receives a fully
        // filled instance together with the same context used for the reads. Moving it earlier
        // would hand over fields still at their default of 0.
        LayoutBinder.getInstance().bind(this, context);
    }


    // 0号---------------------------------------------------------------
    // 手牌
    public short player0MjInhandLeft;
    /**
     * Every field below holds pixels truncated to short. Each one is 0 until the constructor
     * assigns it, and afterwards it holds whatever value was read.
     */
    public short player0MjInhandTop;
    public short player0MjInhandWidth;

    // 胡牌
    public short player0MjHuLeft;
    public short player0MjHuTop;
    public short player0MjHuWidth;
    public short player0MjHuHeight;

    // 出牌
    public short player0MjOuthandLeft;
    public short player0MjOuthandTop;
    public short player0MjOuthandWidth;
    public short player0MjOuthandHeight;
    /**
     * Set from player0MjOuthandWidth during construction. It is a separate short, so it does not
     * follow later changes to that field.
     */
    public short player0MjOuthandWidthCopy;

    // 墙牌
    public short player0MjWallUpLeft;
    public short player0MjWallUpTop;

    public short player0MjWallDownLeft;
    public short player0MjWallDownTop;

    public short player0MjWallWidth;

    // 0号玩家信息
    public short player0InfoLeft;
    public short player0InfoTop;



    // 1号---------------------------------------------------------------
    public short player1MjInhandLeft;
    public short player1MjInhandTop;
    /**
     * Seat 1 in-hand extents. Only seats 1 and 3 have this Xwidth/Yheight form.
     */
    public short player1MjInhandXwidth;
    public short player1MjInhandYheight;

    // 胡牌
    public short player1MjHuLeft;
    public short player1MjHuTop;
    public short player1MjHuXwidth;
    public short player1MjHuYheight;
    /**
     * The third extent of the seat 1 hu area, read from its own id alongside Xwidth and Yheight.
     */
    public short player1MjHuHeight;

    // 出牌
    public short player1MjOuthandLeft;
    public short player1MjOuthandTop;
    public short player1MjOuthandXwidth;
    public short player1MjOuthandYheight;
    public short player1MjOuthandWidth;
    /**
     * Both copies equal their seat 1 discard sources when construction finishes.
     */
    public short player1MjOuthandYheightCopy;
    public short player1MjOuthandXwidthCopy;

    // 墙牌
    public short player1MjWallUpLeft;
    public short player1MjWallUpTop;
    public short player1MjWallDownLeft;
    public short player1MjWallDownTop;
    public short player1MjWallXwidth;
    public short player1MjWallYheight;

    // 1号玩家信息
    public short player1InfoLeft;
    public short player1InfoTop;


    // 2号---------------------------------------------------------------

    public short player2MjInhandLeft;
    public short player2MjInhandTop;
    public short player2MjInhandWidth;

    // 胡牌
    public short player2MjHuLeft;
    public short player2MjHuTop;
    public short player2MjHuWidth;
    public short player2MjHuHeight;

    // 出牌
    public short player2MjOuthandLeft;
    public short player2MjOuthandTop;
    public short player2MjOuthandWidth;
    public short player2MjOuthandHeight;
    /**
     * The copy of seat 2's discard width, set right after that width is read.
     */
    public short player2MjOuthandWidthCopy;

    // 墙牌
    public short player2MjWallUpLeft;
    public short player2MjWallUpTop;
    public short player2MjWallDownLeft;
    public short player2MjWallDownTop;
    public short player2MjWallWidth;


    // 2号玩家信息
    public short player2InfoLeft;
    public short player2InfoTop;


    // 3号---------------------------------------------------------------

    public short player3MjInhandLeft;
    public short player3MjInhandTop;
    public short player3MjInhandXwidth;
    public short player3MjInhandYheight;

    // 胡牌
    public short player3MjHuLeft;
    public short player3MjHuTop;
    public short player3MjHuXwidth;
    public short player3MjHuYheight;
    public short player3MjHuHeight;

    // 出牌
    public short player3MjOuthandLeft;
    public short player3MjOuthandTop;
    public short player3MjOuthandXwidth;
    public short player3MjOuthandYheight;
    public short player3MjOuthandWidth;
    /**
     * Seat 3 copies, filled the same way as seat 1's.
     */
    public short player3MjOuthandYheightCopy;
    public short player3MjOuthandXwidthCopy;

    // 墙牌
    public short player3MjWallUpLeft;
    public short player3MjWallUpTop;
    public short player3MjWallDownLeft;
    public short player3MjWallDownTop;

    public short player3MjWallXwidth;
    public short player3MjWallYheight;


    // 3号玩家信息
    public short player3InfoLeft;
    public short player3InfoTop;


    // 0号 手牌选项框---------------------------------------------------------------
    public short player0OptWidth;
    public short player0OptTop;

    public short player0Opt1Left;
    /**
     * The only option-box copy, holding seat 0's option top as it was at construction.
     */
    public short player0OptTopCopy;

    // 1号 手牌选项框---------------------------------------------------------------
    public short player1OptHeight;
    public short player1OptXwidth;
    public short player1Opt1Left;
    public short player1Opt1Top;


    // 2号 手牌选项框---------------------------------------------------------------
    public short player2OptWidth;
    public short player2OptTop;
    public short player2Opt1Left;

    // 3号 手牌选项框---------------------------------------------------------------
    public short player3OptXwidth;
    public short player3OptYheight;
    public short player3Opt1Left;
    public short player3Opt1Top;


    // 中间罗盘相关
    public short compassLeft;
    public short compassTop;
    public short pengLeft;
    public short pengTop;
    /**
     * A spacing value for the peng display, stored and truncated like the position fields.
     */
    public short pengDistance;
    public short showGangFrameWidth;
    public short showGangFrameHeight;
    public short showGangFrameLeft;
    public short showGangFrameTop;
    /**
     * A spacing value for the gang display, paired with showGangWidth.
     */
    public short showGangDistance;
    public short showGangWidth;
    public short showGangLeft;
    public short showGangTop;
    public short showTimeLeft;
    public short showTimeTop;
    public short showNumLeft;
    public short showNumTop;

    // 几个位置的准备
    public short player0ReadyLeft;
    public short player0ReadyTop;
    public short player1ReadyLeft;
    public short player1ReadyTop;
    public short player2ReadyLeft;
    public short player2ReadyTop;
    public short player3ReadyLeft;
    public short player3ReadyTop;

    // 指南针相关
    public short player0CompassaLeft;
    public short player0CompassaTop;
    public short player1CompassaLeft;
    public short player1CompassaTop;
    public short player2CompassaLeft;
    public short player2CompassaTop;
    public short player3CompassaLeft;
    public short player3CompassaTop;

    // 大战绩
    public short zhanjiFrameLeft;
    public short zhanjiFrameTop;
    public short zhanjiFrameWidth;
    public short zhanjiFrameHeight;
    // 大战绩窗口关闭按钮
    public short zhanjiFrameCloseLeft;
    /**
     * These fields are written twice in the constructor, both times from the same resource ids.
     */
    public short zhanjiFrameCloseTop;
    public short zhanjiFrameCloseWidth;
    public short zhanjiFrameCloseHeight;


    public short zhanjiNameLeft;
    public short zhanjiOtherLeft;
    public short zhanjiUsernameTop;
    public short zhanjiStartScoreTop;
    public short zhanjiFinalScoreTop;

    public short zhanjiFengdingTop;
    public short zhanjiStartLeft;
    public short zhanjiNameTop;
    public short zhanjiStartmoneyTop;
    public short zhanjiSuanfenTop;
    public short zhanjiChajiaoTop;
    public short zhanjiEndmoneyTop;
    /**
     * Three independent record heights with no ordering between them.
     */
    public short zhanjiHeight1;
    public short zhanjiHeight2;
    public short zhanjiHeight3;
    public short zhanjiWidth;

    // 小战绩
    public short smallzhanjiLeft;
    public short smallzhanjiTop;
    public short smallzhanjiNameLeft;
    public short smallzhanjiNameTop;
    /**
     * The spacing between names in the small record window.
     */
    public short smallzhanjiNameDistance;

    public short smallzhanjiCloseLeft;
    public short smallzhanjiCloseTop;
    public short smallzhanjiCloseWidth;
    public short smallzhanjiCloseHeight;


    // 换牌相关
    public short swapLeft;
    public short swapTop;
    public short swapWidth;
    public short swapHeight;
    public short swapInfoCloseLeft;
    public short swapInfoCloseTop;
    public short swapInfoCloseWidth;
    public short swapInfoCloseHeight;
    public short swapMjLeft;
    public short swapMjUpTop;
    public short swapMjDownTop;
    public short swapMjWidth;
    public short swapMjHeight;
    /**
     * The spacing between swap tiles, shared by the upper and lower rows.
     */
    public short swapMjDistance;

    public short swapName0Left;
    public short swapName0Top;
    public short swapName1Left;
    public short swapName1Top;
    public short swapButtonLeft;
    /**
     * The alternate swap button left. It has no top or size of its own and shares those of
     * swapButtonLeft.
     */
    public short rSwapButtonLeft;

    public short swapButtonTop;
    public short swapButtonWidth;
    public short swapButtonHeight;
    public short swapinfoButtonLeft;
    public short swapinfoButtonTop;
    public short swapinfoButtonWidth;
    public short swapinfoButtonHeight;

    // 自动胡牌按钮
    public short autoHuButtonLeft;
    public short autoHuButtonTop;
    public short autoHuButtonWidth;
    public short autoHuButtonHeight;

    // 战绩相关
    public short player0ZhanjiLeft;
    public short player0ZhanjiTop;
    public short player1ZhanjiLeft;
    public short player1ZhanjiTop;
    public short player2ZhanjiLeft;
    public short player2ZhanjiTop;
    public short player3ZhanjiLeft;
    public short player3ZhanjiTop;


    // 出牌前的牌
    public short player0OutcardLeft;
    public short player0OutcardTop;
    public short player1OutcardLeft;
    public short player1OutcardTop;
    public short player2OutcardLeft;
    public short player2OutcardTop;
    public short player3OutcardLeft;
    public short player3OutcardTop;

    // 玩法相关
    public short ruleLeft;
    public short ruleTop;
    public short ruleBoardWidth;
    public short ruleBoardHeight;

    // 杠Toast相关
    public short player1GangtoastLeft;
    /**
     * Gang toast positions exist for seats 1 to 3 only.
     */
    public short player1GangtoastTop;
    public short player2GangtoastLeft;
    public short player2GangtoastTop;
    public short player3GangtoastLeft;
    public short player3GangtoastTop;

    // 聊天相关
    public short windowOpenLeft;
    public short windowOpenTop;
    public short windowOpenWidth;
    public short windowOpenHeight;
    public short windowCloseButtonLeft;
    public short windowCloseButtonTop;
    public short windowCloseButtonWidth;
    public short windowCloseButtonHeight;

    public short chatNormalLeft;
    public short chatNormalTop;
    public short chatNormalWidth;
    public short chatNormalHeight;
    /**
     * The spacing between normal chat entries.
     */
    public short chatNormalDistance;


    public short ownTuoguanLeft;
    /**
     * The rectangle for the own auto-play indicator.
     */
    public short ownTuoguanTop;
    public short ownTuoguanWidth;
    public short ownTuoguanHeight;

    public short player0SystoastLeft;
    public short player0SystoastTop;
    public short player1SystoastLeft;
    public short player1SystoastTop;
    public short player2SystoastLeft;
    public short player2SystoastTop;
    public short player3SystoastLeft;
    public short player3SystoastTop;

    public short player0ChattoastLeft;
    public short player0ChattoastTop;
    public short player1ChattoastLeft;
    public short player1ChattoastTop;
    public short player2ChattoastLeft;
    public short player2ChattoastTop;
    public short player3ChattoastLeft;
    public short player3ChattoastTop;

    public short player0CigaretteLeft;
    /**
     * The cigarette position exists for seat 0 only.
     */
    public short player0CigaretteTop;
    public short player0VipLeft;
    public short player0VipTop;
    public short player1VipLeft;
    public short player1VipTop;
    public short player2VipLeft;
    public short player2VipTop;
    public short player3VipLeft;
    public short player3VipTop;

    //Vip窗口信息
    public short player0VipWidth;
    /**
     * The VIP size is defined once, under seat 0's name.
     */
    public short player0VipHeight;

    //玩家座位在那个方向
    public short player0DirectLeft;
    /**
     * Seat direction origins for seats 0 to 3.
     */
    public short player0DirectTop;
    public short player1DirectLeft;
    public short player1DirectTop;
    public short player2DirectLeft;
    public short player2DirectTop;
    public short player3DirectLeft;
    /**
     * The last field the constructor assigns before handing the instance to the binder.
     */
    public short player3DirectTop;
}
