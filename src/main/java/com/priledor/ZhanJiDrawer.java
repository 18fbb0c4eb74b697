/*
 * Renders a four-seat score sheet and a short per-round score animation onto an Android Canvas.
 * The constructor reads positions from LayoutDimens, creates four PlayerRecord objects with empty
 * histories, builds two ImageButton2 buttons and decodes the digit and hand-type bitmaps. Callers
 * fill each PlayerRecord (name, flags, scores and a history list of RoundScore entries), then call
 * drawRoundChange once per frame while the animation runs, or drawResult for the full sheet; both
 * index history by deskInfo.readyState. drawRoundChange slides four seat positions toward their
 * limits and resets itself once frameCounter passes 10. release drops references, after which
 * neither draw method can run.
 */
package com.priledor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;
import com.fendatia.core.Logger;
import com.fendatia.core.ToolUtil;
import com.widget.ImageButton2;
import com.ixdato.dangbei.mahjong.DeskInfo;
import com.ixdato.dangbei.mahjong.R;

import java.util.ArrayList;
import java.util.List;

public final class ZhanJiDrawer
{
  /**
   * Holds continueButton then outButton, in the order the constructor adds them; release sets it
   * to null.
   */
  public List buttons = new ArrayList();
  /**
   * Drawn first by drawResult so the text lands on top; the constructor places it at the frame
   * origin with a size of 1445 by 938.
   */
  public Sprite background;
  private Context context;
  private Paint paint = new Paint();
  private float originX = 0.0F;
  private float originY = 0.0F;
  public float baseY;
  /**
   * Created with four records; every draw loop indexes seats 0 to 3, and each history list must
   * hold the entries that readyState points at.
   */
  public PlayerRecord[] players;
  /**
   * Multiplies floatScore in the floating line and each RoundScore multiplier in the check section
   * of drawResult.
   */
  public int unitScore;
  /**
   * Only printed after the subtotal line; drawResult does no arithmetic with it.
   */
  public int bonusMultiplier;
  /** When set, the unit score of a settlement is multiplied by scale. */
  public boolean scaleEnabled;
  public float scale = 1.0F;
  /**
   * Vertical step added to a player's curY after each text line, taken from dimens.zhanjiHeight1.
   */
  private float lineHeight = 0.0F;
  /**
   * Cleared by drawRoundChange when its animation ends; nothing in this class sets it to true.
   */
  public boolean isAnimating;
  public ImageButton2 continueButton;
  public ImageButton2 outButton;
  /**
   * Resting position of each seat's round-change images, copied from LayoutDimens; posX and posY
   * slide toward these values and are clamped to them.
   */
  public short[] limitsX = new short[4];
  public short[] limitsY = new short[4];
  /**
   * Current animated position per seat; it starts 100 px off the limit on one axis and returns to
   * that offset when the animation ends.
   */
  public short[] posX = new short[4];
  public short[] posY = new short[4];
  public byte phase = 0;
  public boolean ready = false;
  /**
   * Counts drawRoundChange calls; the call that takes it past 10 resets the animation state.
   */
  public byte frameCounter = 0;
  /**
   * When floating is true under XLHSZDP, drawResult adds a line for every seat showing floatScore
   * times unitScore.
   */
  public boolean floating = false;
  public short floatScore = 0;
  /**
   * Eleven entries: digit images 0-9 at their own index, and the losecut / winplus image at index
   * 10. Both arrays are passed to ToolUtil.createScoreBitmap.
   */
  public Bitmap[] loseNumberBitmaps = new Bitmap[11];
  public Bitmap[] winNumberBitmaps = new Bitmap[11];
  /**
   * Indexed by the typeIndex that drawRoundChange derives from a hand code, so it must hold
   * entries 0 to 8.
   */
  public Bitmap[] typeBitmaps = new Bitmap[9];
  public int[] loseNumberIds = { R.drawable.losenum0, R.drawable.losenum1, R.drawable.losenum2, R.drawable.losenum3, R.drawable.losenum4, R.drawable.losenum5, R.drawable.losenum6, R.drawable.losenum7, R.drawable.losenum8, R.drawable.losenum9, R.drawable.losecut };
  public int[] winNumberIds = { R.drawable.winnum0, R.drawable.winnum1, R.drawable.winnum2, R.drawable.winnum3, R.drawable.winnum4, R.drawable.winnum5, R.drawable.winnum6, R.drawable.winnum7, R.drawable.winnum8, R.drawable.winnum9, R.drawable.winplus };
  public int[] typeIds = { R.drawable.type0, R.drawable.type1, R.drawable.type2, R.drawable.type3, R.drawable.type4, R.drawable.type5, R.drawable.type6, R.drawable.type7, R.drawable.type8 };

  /**
   * Copies layout values from dimens into primitive fields, so later changes to dimens do not
   * reach this drawer. Bitmaps are decoded eagerly here, 31 in all.
   */
  public ZhanJiDrawer(Context context, LayoutDimens dimens)
  {
    this.context = context;
    this.originX = dimens.zhanjiFrameLeft;
    this.originY = dimens.zhanjiFrameTop;

    if (this.background == null)
      this.background = new Sprite((short)this.originX, (short)this.originY, 0);

    this.background.width = 1445;
    this.background.height = 938;
    this.background.imageId = R.drawable.zhanjibg;
    Logger.log("DrawZhanJi initButtons");
    this.continueButton = new ImageButton2(660.0F, 960.0F, (short)7, false, R.drawable.continue_normal, R.drawable.continue_normal, R.drawable.continue_press);
    this.buttons.add(this.continueButton);
    this.outButton = new ImageButton2(1020.0F, 960.0F, (short)32, false, R.drawable.out_normal, R.drawable.out_normal, R.drawable.out_press);
    this.buttons.add(this.outButton);
    Logger.log("DrawZhanJi initButtons1");
    this.lineHeight = dimens.zhanjiHeight1;

    // players is still null at this point, so four fresh records with empty history lists are
    // created; the column loop below writes into them.
    if (this.players == null)
    {
      this.players = new PlayerRecord[4];

      for (byte b = 0; b < 4; b = (byte)(b + 1))
      {
        this.players[b] = new PlayerRecord();
        this.players[b].history = new ArrayList();
      }
    }

    this.limitsX[0] = dimens.player0ZhanjiLeft;
    this.limitsY[0] = dimens.player0ZhanjiTop;
    this.limitsX[1] = dimens.player1ZhanjiLeft;
    this.limitsY[1] = dimens.player1ZhanjiTop;
    this.limitsX[2] = dimens.player2ZhanjiLeft;
    this.limitsY[2] = dimens.player2ZhanjiTop;
    this.limitsX[3] = dimens.player3ZhanjiLeft;
    this.limitsY[3] = dimens.player3ZhanjiTop;
    // Start positions are shifted 100px away from the final ones for the slide-in animation
    this.posX[0] = dimens.player0ZhanjiLeft;
    this.posY[0] = (short)(dimens.player0ZhanjiTop - 100);
    this.posX[1] = (short)(dimens.player1ZhanjiLeft + 100);
    this.posY[1] = dimens.player1ZhanjiTop;
    this.posX[2] = dimens.player2ZhanjiLeft;
    this.posY[2] = (short)(dimens.player2ZhanjiTop + 100);
    this.posX[3] = (short)(dimens.player3ZhanjiLeft - 100);
    this.posY[3] = dimens.player3ZhanjiTop;

    // Both arrays share one index order, digits 0 to 9 and then the sign image at 10, because
    // ToolUtil.createScoreBitmap receives them together.
    for (int j = 0; j < 11; j++)
    {
      this.loseNumberBitmaps[j] = ToolUtil.decodeRawBitmap(this.context.getResources(), this.loseNumberIds[j]);
      this.winNumberBitmaps[j] = ToolUtil.decodeRawBitmap(this.context.getResources(), this.winNumberIds[j]);
    }

    for (int i = 0; i < 9; i++)
      this.typeBitmaps[i] = ToolUtil.decodeRawBitmap(this.context.getResources(), this.typeIds[i]);

    // Each seat gets its own column, with x advancing by zhanjiWidth per seat: with zhanjiNameLeft
    // 100 and zhanjiWidth 300, seat 2 gets colX 700. All seats share the same vertical starts.
    for (int k = 0; k < 4; k++)
    {
      this.players[k].colX = (short)(dimens.zhanjiNameLeft + dimens.zhanjiWidth * k);
      this.players[k].labelX = (short)(dimens.zhanjiOtherLeft + dimens.zhanjiWidth * k);
      this.players[k].baseY = dimens.zhanjiUsernameTop;
      this.players[k].startY = dimens.zhanjiStartScoreTop;
      this.players[k].finalScoreTop = dimens.zhanjiFinalScoreTop;
      this.players[k].fengdingTop = dimens.zhanjiFengdingTop;
    }
  }


  /**
   * Clears each player's history and resets subtotal, endMoney and winStreak before dropping the
   * array, so any other holder of these PlayerRecord objects sees them emptied. Both draw methods
   * dereference players and paint, so neither may run after this.
   */
  public final void release()
  {
    Logger.log("drawzhanji releaseMem");

    if (this.background != null)
      this.background = null;

    Logger.log("drawzhanji releaseMem beginBt");

    // Each button's own release runs before its reference is dropped.
    if (this.continueButton != null)
    {
      this.continueButton.release();
      this.continueButton = null;
    }

    Logger.log("drawzhanji releaseMem outButton");

    if (this.outButton != null)
    {
      this.outButton.release();
      this.outButton = null;
    }

    Logger.log("drawzhanji releaseMem buttons");

    if (this.buttons != null)
      this.buttons = null;

    Logger.log("drawzhanji releaseMem paint");
    this.paint = null;
    Logger.log("drawzhanji releaseMem zhanji");
    Logger.log("drawzhanji releaseMem paint");
    this.context = null;
    Logger.log("drawzhanji releaseMem zhanji[]");

    if (this.players != null)
    {
      for (int j = 0; j < this.players.length; j++)
      {
        this.players[j]
          .history.clear();
        this.players[j]
          .subtotal = 0L;
        this.players[j]
          .endMoney = 0L;
        this.players[j]
          .winStreak = 0L;
      }
    }
    this.players = null;
  }

  /**
   * Draws the sheet as a series of passes, each covering all four seats. The initial-score pass
   * resets curY to startY; every later pass draws at curY and then adds lineHeight, so the passes
   * stack into one column per seat. A pass that skips a seat leaves that column one line shorter.
   * History is read at readyState-1 (index 0 when readyState is 0), and at readyState-2 for the
   * win/loss line.
   */
  public final void drawResult(Canvas canvas, DeskInfo deskInfo)
  {
    if (this.background != null)
      this.background.draw(canvas);

    Logger.log("zhanji");
    // Counted before any drawing, because a called seat's check line switches to the pig-check
    // wording whenever at least one seat has hasPig.
    byte pigCount = 0;

    for (byte i = 0; i < 4; i = (byte)(i + 1)) {
      if (this.players[i].hasPig)
        pigCount = (byte)(pigCount + 1);
    }

    // A highlighted seat is drawn in yellow, any other seat in white. A seat is highlighted only
    // when winStreak is positive.
    for (int i = 0; i < 4; i++)
    {
      if (this.players[i].winStreak > 0L)
        this.players[i].isHighlight = true;
      else
        this.players[i].isHighlight = false;
    }

    // Names go at baseY, a row of their own apart from the line stack that starts at startY.
    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);

      if (this.players[i].isHighlight)
      {
        this.paint.setColor(Color.YELLOW);
        canvas.drawText(this.players[i].name, this.players[i].colX, this.players[i].baseY, this.paint);
      } else {
        this.paint.setColor(Color.WHITE);
        canvas.drawText(this.players[i].name, this.players[i].colX, this.players[i].baseY, this.paint);
      }
    }

    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);
      // setFlags replaces all paint flags with anti-aliasing alone.
      this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
      // Resetting curY here lets drawResult be repeated each frame; every later pass continues
      // from this value.
      this.players[i].curY = this.players[i].startY;
      canvas.drawText("\u521d\u59cb:" + this.players[i].totalScore + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
      this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
    }

    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      // Only this mode with floating set adds a line, so under any other mode the following lines
      // sit one lineHeight higher.
      if (GameConfig.gameType == GameType.XLHSZDP && this.floating) {
        canvas.drawText("  \u5e26\u6f02\uff1a" + this.floatScore * this.unitScore + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      }
    }

    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      if (this.players[i].isDealer)
        canvas.drawText("\u5e84\u5bb6", this.players[i].labelX, this.players[i].curY, this.paint);
      else {
        canvas.drawText("", this.players[i].labelX, this.players[i].curY, this.paint);
      }

      this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
    }

    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      long loss = 0L;
      long win = 0L;

      // Reads the entry before the current one and splits it by sign. A roundScore of -40 gives
      // loss -40 and one loss line, 25 gives one win line, and 0 (or readyState of 1 or less)
      // gives the zero line. Exactly one line is drawn per seat.
      if (deskInfo.readyState > 1) {
        win = ((RoundScore)this.players[i].history.get(deskInfo.readyState - 2)).roundScore;

        if (win <= 0L) {
          if (win < 0L)
            loss = win;
          win = 0L;
        }
      }

      if (win != 0L)
      {
        canvas.drawText("\u8d62:" + win + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      }

      if (loss != 0L)
      {
        canvas.drawText("\u8f93:" + loss + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      }

      if ((win == 0L) && (loss == 0L))
      {
        canvas.drawText("\u8d62:0\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      }
    }

    for (byte i = 0; i < 4; i = (byte)(i + 1))
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      // In these two modes every seat advances one line, with empty text for seats without hasPig,
      // so the columns stay aligned; other modes add no line here.
      if (GameConfig.gameType == GameType.XLHSZ) {
        if (this.players[i].hasPig) {
          canvas.drawText("\u82b1\u732a: \u00d7 3", this.players[i].labelX, this.players[i].curY, this.paint);
          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
        } else {
          canvas.drawText("", this.players[i].labelX, this.players[i].curY, this.paint);
          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
        }
      }
      else if (GameConfig.gameType == GameType.XLHSZDP) {
        if (this.players[i].hasPig) {
          canvas.drawText("\u82b1\u732a: \u00d7 2", this.players[i].labelX, this.players[i].curY, this.paint);
          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
        } else {
          canvas.drawText("", this.players[i].labelX, this.players[i].curY, this.paint);
          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
        }
      }
    }

    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      canvas.drawText("------\u67e5\u53eb-------", this.players[i].labelX, this.players[i].curY, this.paint);
      this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);

      // checkScore is the current entry's multiplier times unitScore, cast to short, so products
      // outside the short range wrap; multiplier 3 with unitScore 100 gives 300. When readyState
      // is 0 the lookup is skipped and the value is 0.
      short checkScore;
      if (deskInfo.readyState == 0)
        checkScore = 0;
      else {
        checkScore = (short)(((RoundScore)this.players[i].history.get(deskInfo.readyState - 1)).multiplier * this.unitScore);
      }
      // Each of the three layouts is two lines tall: a called seat shows the hand name and a score
      // line, an uncalled seat shows a label and a loss or zero line, and a pig seat shows a blank
      // line and the pig-check line.
      if (!this.players[i].hasPig)
      {
        if (this.players[i].hasCalled == true) {
          String handName = "";
          // The hand code here comes from winScore, not from the history entry that
          // drawRoundChange uses.
          long handCode = this.players[i].winScore;

          // Build the hand name from the packed hand code
          if ((handCode / 256L) % 16L == 1L) {
            handName = handName + "\u6e05";

            if (handCode % 16L == 1L)
              handName = handName + "\u4e00\u8272";
          }

          if ((handCode / 16L) % 16L == 1L) {
            handName = handName + "\u95e8\u6e05";
          }

          // A lowest digit of 2 appends the short label when the third digit is nonzero and the
          // long label otherwise.
          if (handCode % 16L == 2L) {
            if ((handCode / 256L) % 16L > 0L)
            {
              handName = handName + "\u78b0";
            }
            else {
              handName = handName + "\u78b0\u78b0\u80e1";
            }
          }

          if ((handCode % 16L == 1L) && (handName == ""))
          {
            handName = "\u5e73\u80e1";
          }

          // Reached when the third digit is 1 and nothing else was appended, for example with
          // lowest digit 0; the name becomes the same text the lowest-digit-1 case builds.
          if (handName.equals("\u6e05"))
          {
            handName = "\u6e05\u4e00\u8272";
          }

          // A code that matched no rule is logged and gets a fallback name, so an empty name is
          // never drawn.
          if (handName == "") {
            Logger.log("\u6211\u4e5f\u4e0d\u6653\u5f97\u4ec0\u4e48\u80e1");
            handName = "\u80e1\u4e86";
          }

          canvas.drawText("\u4e0b\u53eb\u724c\u578b:" + handName, this.players[i].labelX, this.players[i].curY, this.paint);
          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);

          // Once any seat has hasPig, the pig-check wording replaces the sign-based win/loss
          // wording for every called seat, and checkScore is shown as it is.
          if (pigCount >= 1)
          {
            canvas.drawText("\u67e5\u82b1\u732a\uff1a" + checkScore + " \u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
          }
          else {
            if (checkScore != 0)
            {
              if (checkScore >= 0)
              {
                canvas.drawText("\u8d62\uff1a" + checkScore + " \u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
              }
              else canvas.drawText("\u8f93\uff1a" + checkScore + " \u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);

            }
            else
            {
              canvas.drawText("\u8d62:0\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
            }
          }

          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
        } else {
          canvas.drawText("\u672a\u4e0b\u53eb", this.players[i].labelX, this.players[i].curY, this.paint);
          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);

          if (checkScore != 0)
            canvas.drawText("\u8f93:" + checkScore + " \u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
          else {
            canvas.drawText("\u8d62:0\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
          }

          this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
        }

      }
      else
      {
        canvas.drawText("", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);

        canvas.drawText("\u67e5\u82b1\u732a\uff1a" + checkScore + " \u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      }
    }

    // The total line uses history[readyState-1], or history[0] when readyState is 0, so history
    // must be non-empty even then. The top-bonus line adds one line, and only for seats with
    // hasTopBonus.
    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      canvas.drawText("\u5c0f\u8ba1: " + this.players[i].subtotal + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
      this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);

      canvas.drawText("\u8d22\u5bcc\u52a0\u500d  \u00d7 " + this.bonusMultiplier, this.players[i].labelX, this.players[i].curY, this.paint);
      this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      if (deskInfo.readyState == 0)
        canvas.drawText("\u603b\u5206\uff1a " + ((RoundScore)this.players[i].history.get(0)).roundScore + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
      else {
        canvas.drawText("\u603b\u5206\uff1a " + ((RoundScore)this.players[i].history.get(deskInfo.readyState - 1)).roundScore + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
      }
      this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);

      if (this.players[i].hasTopBonus) {
        canvas.drawText("\u7075\u6d3b\u5c01\u9876", this.players[i].labelX, this.players[i].curY, this.paint);
        this.players[i].curY = (short)(this.players[i].curY + this.lineHeight);
      }
    }

    // This last line does not advance curY, so nothing else is drawn below it.
    for (int i = 0; i < 4; i++)
    {
      this.paint.setTextSize(30.0F);
      this.paint.setColor(this.players[i].isHighlight ? Color.YELLOW : Color.WHITE);

      Logger.log("zhanji[" + i + "].endMoney = " + this.players[i].endMoney);

      canvas.drawText("\u6700\u7ec8\u5206\uff1a" + this.players[i].endMoney + "\u91d1\u5e01", this.players[i].labelX, this.players[i].curY, this.paint);
    }
  }

  /**
   * Called once per frame during the round animation: each call moves the seats 10 px, draws and
   * counts a frame. readyState must be at least 1, because round = readyState-1 indexes history.
   */
  public final void drawRoundChange(Canvas canvas, DeskInfo deskInfo)
  {
    byte round = (byte)(deskInfo.readyState - 1);
    long[] deltas = new long[4];

    byte loseCount = 0;
    for (byte i = 0; i < 4; i++) {
      Logger.log("DealMsg17:showSmall-->i=" + i + " fen=" + ((RoundScore)this.players[i].history.get(round)).roundScore);

      // The change is the current entry minus the previous one: values 30 then 50 at readyState 2
      // give 20. On the first round the entry itself is the change.
      if (deskInfo.readyState > 1)
        deltas[i] = (((RoundScore)this.players[i].history.get(round)).roundScore - ((RoundScore)this.players[i].history.get(round - 1)).roundScore);
      else {
        deltas[i] = ((RoundScore)this.players[i].history.get(round)).roundScore;
      }

      // Counts seats with a negative change; for a winner, the second-digit label is added only
      // when exactly three seats lost.
      if (deltas[i] < 0L)
      {
        loseCount = (byte)(loseCount + 1);
      }
    }

    // Seat 0 moves down, seat 1 left, seat 2 up and seat 3 right, 10 px per call. Each clamp snaps
    // to the limit once it is reached or passed, so the 100 px offset closes after 10 calls.
    this.posY[0] = (short)(this.posY[0] + 10);

    if (this.posY[0] > this.limitsY[0] - 1)
    {
      this.posY[0] = this.limitsY[0];
    }

    this.posX[1] = (short)(this.posX[1] - 10);

    if (this.posX[1] < this.limitsX[1] + 1)
    {
      this.posX[1] = this.limitsX[1];
    }

    this.posY[2] = (short)(this.posY[2] - 10);

    if (this.posY[2] < this.limitsY[2] + 1)
    {
      this.posY[2] = this.limitsY[2];
    }

    this.posX[3] = (short)(this.posX[3] + 10);

    if (this.posX[3] > this.limitsX[3] - 1)
    {
      this.posX[3] = this.limitsX[3];
    }

    this.paint.setTextSize(50.0F);
    this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    // A zero change draws nothing, a negative one draws only the score image 160 px below the seat
    // position, and a positive one draws the hand-type image plus the score image.
    for (byte i = 0; i < 4; i++) {
      if (deltas[i] <= 0L)
      {
        if (deltas[i] < 0L)
          canvas.drawBitmap(ToolUtil.createScoreBitmap(deltas[i], this.winNumberBitmaps, this.loseNumberBitmaps), this.posX[i], this.posY[i] + 160, null);
      }
      else {
        long handCode = ((RoundScore)this.players[i].history.get(round)).handCode;

        String handName = "";
        // typeIndex selects from typeBitmaps as labels build up. Third digit 1 sets 8; second
        // digit 1 with three losers sets 1 if still 0, else 3; lowest digit 2 maps 0, 8, 1, 3 to
        // 6, 7, 2, 4; a lone lowest digit 1 sets 5. Code 0x102 (258) gives 8, then 7.
        byte typeIndex = 0;

        if ((handCode / 256L) % 16L == 1L) {
          handName = handName + "\u6e05";
          typeIndex = 8;

          if (handCode % 16L == 1L) {
            handName = handName + "\u4e00\u8272";
          }
        }

        if (((handCode / 16L) % 16L == 1L) && (loseCount == 3)) {
          handName = handName + "\u95e8\u6e05";

          if (typeIndex == 0)
            typeIndex = 1;
          else {
            typeIndex = 3;
          }
        }

        if (handCode % 16L == 2L) {
          if ((handCode / 256L) % 16L > 0L)
          {
            handName = handName + "\u78b0";
          }
          else {
            handName = handName + "\u78b0\u78b0\u80e1";
          }

          if (typeIndex == 0)
            typeIndex = 6;
          else if (typeIndex == 8)
            typeIndex = 7;
          else if (typeIndex == 1)
            typeIndex = 2;
          else if (typeIndex == 3) {
            typeIndex = 4;
          }
        }

        if ((handCode % 16L == 1L) && (handName == "")) {
          handName = "\u5e73\u80e1";
          typeIndex = 5;
        }

        // A lone third-digit label is widened and forced back to index 8.
        if (handName.equals("\u6e05")) {
          handName = "\u6e05\u4e00\u8272";
          typeIndex = 8;
        }

        // With no label at all, typeIndex stays at 0.
        if (handName == "") {
          Logger.log("\u6211\u4e5f\u4e0d\u6653\u5f97\u4ec0\u4e48\u80e1");
          typeIndex = 0;
        }

        Bitmap typeBitmap = this.typeBitmaps[typeIndex];
        Bitmap scoreBitmap = ToolUtil.createScoreBitmap(deltas[i], this.winNumberBitmaps, this.loseNumberBitmaps);

        canvas.drawBitmap(typeBitmap, this.posX[i], this.posY[i], null);
        canvas.drawBitmap(scoreBitmap, this.posX[i], this.posY[i] + 160, null);
      }
    }
    // The reset runs on the call that takes frameCounter to 11, one call after the positions reach
    // their limits. It restores the constructor's 100 px offsets so the next animation slides in
    // again, and it clears deskInfo.isHuAuto.
    this.frameCounter = (byte)(this.frameCounter + 1);

    if (this.frameCounter > 10) {
      this.isAnimating = false;
      this.frameCounter = 0;
      this.phase = 0;
      deskInfo.isHuAuto = false;
      this.posX[0] = this.limitsX[0];
      this.posY[0] = (short)(this.limitsY[0] - 100);
      this.posX[1] = (short)(this.limitsX[1] + 100);
      this.posY[1] = this.limitsY[1];
      this.posX[2] = this.limitsX[2];
      this.posY[2] = (short)(this.limitsY[2] + 100);
      this.posX[3] = (short)(this.limitsX[3] - 100);
      this.posY[3] = this.limitsY[3];
    }
  }
}
