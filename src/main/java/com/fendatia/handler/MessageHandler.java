/*
 * Turns game-server packets into table state: each handler reads fixed offsets from a GamePacket's
 * data and header fields, writes the results into DeskInfo, the four Hand slots and their sprites,
 * and, in the instance handlers, calls back through GameCallback. Slot 0 is the local player.
 * Other players are found either by matching the uid string read from the packet or by converting
 * the packet's server seat into a slot with ToolUtil.directionDelta against slot 0's serverSeat,
 * so slot 0 needs its serverSeat before seat-relative packets are useful. The instance handlers
 * need setListener called first and share one counter, msgCount, across settlement packets.
 * layoutWall also writes the static GameConfig.sideA and sideB, which later layout code reads.
 */
package com.fendatia.handler;

import android.content.Context;

import com.fendatia.core.GameConfig;
import com.fendatia.core.GameType;
import com.fendatia.core.Logger;
import com.fendatia.core.ToolUtil;
import com.cyrilor.KeyHandler;
import com.priledor.BoardParams;
import com.priledor.CountdownAnimation;
import com.priledor.DrawableSlot;
import com.priledor.GamePacket;
import com.priledor.LayoutDimens;
import com.priledor.PlayerRecord;
import com.priledor.RoundScore;
import com.priledor.ZhanJiDrawer;
import com.tile.Hand;
import com.tile.Tile;
import com.ixdato.dangbei.mahjong.DeskInfo;
import com.ixdato.dangbei.mahjong.R;

public final class MessageHandler {
   private int count = 0;
   Context context;
   GameCallback listener;
   /**
    * Counts settlement packets received for the current round; handleSettlement closes the round
    * when it reaches 4, so one instance must receive all four packets of a round.
    */
   private byte msgCount = 0;

   public MessageHandler(Context context) {
      this.context = context;
   }

   // Smallest non-zero value of the array, or 1 when every value is zero.
   private static int minNonZero(int[] values) {
      // The first pass leaves min at the last non-zero entry, which seeds the second pass with a
      // real value instead of zero; for {0,3,0,2} the seed is 2 and the second pass keeps 2.
      byte length = (byte)values.length;
      byte j = 0;
      int min = 0;

      byte i;
      int candidate;
      for(i = 0; i < length; i = (byte)(i + 1)) {
         candidate = min;
         if (values[i] != 0) {
            candidate = values[i];
         }

         min = candidate;
      }

      while(j < length) {
         candidate = min;
         if (values[j] != 0) {
            candidate = min;
            if (values[j] < min) {
               candidate = values[j];
            }
         }

         min = candidate;
         j = (byte)(j + 1);
      }

      candidate = min;
      // An all-zero array leaves min at 0, and 1 is returned so the result can be used as a
      // multiplier.
      if (min == 0) {
         candidate = 1;
      }

      return candidate;
   }

   public static void onPlayerQuit(GamePacket player, DeskInfo gameInfo, CountdownAnimation countdownAnim) {
      byte i = 0;
      // The uid is a C-style string of at most 16 bytes at offset 0, decoded as GBK; it is matched
      // against every slot, including slot 0.
      String nickname = ToolUtil.readGbkString(player.data, 0, ToolUtil.cStringLength(player.data, 0, 16));

      while(i < 4) {
         // Only the first matching slot is cleared; slots with a null uid are skipped, so
         // compareTo never sees null.
         if (gameInfo.playerAreas[i].uid != null && nickname.compareTo(gameInfo.playerAreas[i].uid) == 0) {
            gameInfo.playerAreas[i].active = false;
            gameInfo.playerAreas[i].uid = null;
            gameInfo.playerAreas[i].cut = 0;
            gameInfo.hint = String.valueOf(gameInfo.playerAreas[i].nickname) + "退出了游戏";
            gameInfo.readySprites[i].visible = false;
            countdownAnim.reset();
            break;
         }

         i = (byte)(i + 1);
      }

   }

   /**
    * Field offsets: nickname at 0 (up to 32 bytes), role byte at 48, coin as little-endian long at
    * 80, uid at 152 (up to 16 bytes), profileFlag byte at 193, multiples entry as little-endian int
    * at 218.
    */
   public static void dealSeatAssign(GamePacket msg2, Hand[] playerAreas, DeskInfo gameInfo) {
      // Only the low four bits of the header seat are used; 15 marks the local player, 0 a player
      // without a known seat, and anything else a server seat.
      byte seatIndex_20 = (byte)(msg2.seat & 15);
      Logger.log("DealMsg20: seat = " + (int)seatIndex_20);
      // The local player always goes into slot 0 and gets no joinOrder, because that slot is never
      // taken by the replacement search below.
      if (15 == seatIndex_20) {
         playerAreas[0].nickname = ToolUtil.readGbkString(msg2.data, 0, ToolUtil.cStringLength(msg2.data, 0, 32));
         playerAreas[0].uid = ToolUtil.readGbkString(msg2.data, 152, ToolUtil.cStringLength(msg2.data, 152, 16));
         Logger.log("DealMsg20: 0-->players[0].name = " + playerAreas[0].uid);
         playerAreas[0].coin = ToolUtil.readLongLE(msg2.data, (short)80);
         playerAreas[0].colorIndex = msg2.data[48];
         playerAreas[0].profileFlag = msg2.data[193];
         Logger.log("role 0 = " + (int)playerAreas[0].colorIndex);
         gameInfo.multiples[0] = ToolUtil.readIntLE(msg2.data, 218);
         playerAreas[0].active = true;
      } else {
         if (0 == seatIndex_20) {
            byte i;
            // discardIndex acts as a running arrival counter here; each seat-0 arrival takes the
            // next value as its joinOrder, so a lower joinOrder means an earlier arrival.
            ++gameInfo.discardIndex;
            String tmpUid = ToolUtil.readGbkString(msg2.data, 152, ToolUtil.cStringLength(msg2.data, 152, 16));

            // look for the player already holding this uid
            for(i = 1; i < 4; i = (byte)(i + 1)) {
               if (playerAreas[i].uid != null && tmpUid.compareTo(playerAreas[i].uid) == 0) {
                  break;
               }
            }

            // otherwise take the first free place
            if (i > 3) {
               for(i = 1; i < 4; i = (byte)(i + 1)) {
                  if (playerAreas[i].uid == null) {
                     break;
                  }
               }
            }

            // otherwise replace the player who joined earliest
            if (i > 3) {
               // Picks the lowest joinOrder among slots 1 to 3; the strict comparison keeps the
               // lower slot on ties, so joinOrders {_,5,3,3} choose slot 2.
               byte minOrder = playerAreas[1].joinOrder;
               byte j = 2;
               i = 1;

               while(true) {
                  if (j >= 4) {
                     break;
                  }

                  byte candidateOrder = minOrder;
                  byte candidateIndex = i;
                  if (playerAreas[j].joinOrder < minOrder) {
                     candidateOrder = playerAreas[j].joinOrder;
                     candidateIndex = j;
                  }

                  j = (byte)(j + 1);
                  i = candidateIndex;
                  minOrder = candidateOrder;
               }
            }

            if (i < 4) {
               playerAreas[i].nickname = ToolUtil.readGbkString(msg2.data, 0, ToolUtil.cStringLength(msg2.data, 0, 32));
               playerAreas[i].uid = ToolUtil.readGbkString(msg2.data, 152, ToolUtil.cStringLength(msg2.data, 152, 16));
               Logger.log("DealMsg20: i-->players[" + i + "].name = " + playerAreas[i].uid);
               playerAreas[i].coin = ToolUtil.readLongLE(msg2.data, (short)80);
               playerAreas[i].colorIndex = msg2.data[48];
               playerAreas[i].joinOrder = gameInfo.discardIndex;
               playerAreas[i].profileFlag = msg2.data[193];
               Logger.log("role i= " + (int)playerAreas[0].colorIndex);
               playerAreas[i].active = true;
               gameInfo.multiples[i] = ToolUtil.readIntLE(msg2.data, 218);
               Logger.log("20号指令 name = " + playerAreas[i].uid);
            } else {
               Logger.log("error:20号指令没找到可用的位置提供给新来的用户!");
            }
         } else {
            // A known server seat maps straight to its relative slot, which overwrites whoever
            // held it; joinOrder 0 and the counter reset below end the arrival ordering used for
            // seat-0 players.
            byte seatIndex = ToolUtil.directionDelta(seatIndex_20, playerAreas[0].serverSeat);
            playerAreas[seatIndex].nickname = ToolUtil.readGbkString(msg2.data, 0, ToolUtil.cStringLength(msg2.data, 0, 32));
            playerAreas[seatIndex].uid = ToolUtil.readGbkString(msg2.data, 152, ToolUtil.cStringLength(msg2.data, 152, 16));
            Logger.log("DealMsg20: seatIndex-->players[" + seatIndex + "].name = " + playerAreas[seatIndex].uid);
            playerAreas[seatIndex].coin = ToolUtil.readLongLE(msg2.data, (short)80);
            playerAreas[seatIndex].colorIndex = msg2.data[48];
            playerAreas[seatIndex].joinOrder = 0;
            playerAreas[seatIndex].profileFlag = msg2.data[193];
            Logger.log("role = " + (int)playerAreas[0].colorIndex + "nickname = " + playerAreas[seatIndex].nickname + "seatIndex =" + seatIndex);
            gameInfo.multiples[seatIndex] = ToolUtil.readIntLE(msg2.data, 218);
            Logger.log("mutiple[" + seatIndex + "]  = " + gameInfo.multiples[seatIndex]);
            gameInfo.discardIndex = 0;
         }
      }

      // Recomputed after every arrival. For multiples {0,3,0,2} the multiplier becomes 2.
      gameInfo.multiplier = minNonZero(gameInfo.multiples);
      Logger.log("curmutiple111 = " + gameInfo.multiplier);
   }

   public static void markPlayerReady(GamePacket msg0, DeskInfo gameInfo) {
      // The ready flag is the low byte of valueB; only the value 1 shows a ready sprite, and only
      // slots 1 to 3 are searched.
      String nickname = ToolUtil.readGbkString(msg0.data, 0, ToolUtil.cStringLength(msg0.data, 0, 16));
      if (1 == (byte)msg0.valueB) {
         byte i = 1;

         while(i < 4) {
            if (gameInfo.playerAreas[i].uid != null && nickname.compareTo(gameInfo.playerAreas[i].uid) == 0) {
               gameInfo.readySprites[i].visible = true;
               return;
            }

            i = (byte)(i + 1);
         }

      }
   }

   public static void onPlayerCut(GamePacket playerInfo, DeskInfo gameInfo) {
      String nickname = ToolUtil.readGbkString(playerInfo.data, 0, ToolUtil.cStringLength(playerInfo.data, 0, 16));
      // valueA codes: 1, 3 and 4 mark the player cut off with cut = 1, 2 clears it, and any other
      // value only locates the player without changing cut.
      byte valueA = (byte)playerInfo.valueA;
      if (valueA == 1) {
         Logger.log("DealMsg353:msg.valueA" + valueA + "掉线了" + nickname);
      } else if (valueA == 2) {
         Logger.log("DealMsg353:msg.valueA" + valueA + "重连成功了" + nickname);
      } else if (valueA == 3) {
         Logger.log("DealMsg353:msg.valueA" + valueA + "托管中" + nickname);
      } else if (valueA == 4) {
         Logger.log("DealMsg353:msg.valueA" + valueA + "长时间不与后台发信息" + nickname);
      }

      byte i = 1;

      // The search covers slots 1 to 3, so a status packet about the local player changes nothing.
      while(i < 4) {
         if (gameInfo.playerAreas[i].uid != null && nickname.compareTo(gameInfo.playerAreas[i].uid) == 0) {
            if (2 == valueA) {
               gameInfo.playerAreas[i].cut = 0;
            } else if (1 == valueA || 3 == valueA || 4 == valueA) {
               gameInfo.playerAreas[i].cut = 1;
            }

            Logger.log("DealMsg353: player[" + i + "].cut =" + (int)gameInfo.playerAreas[i].cut);
            break;
         }

         i = (byte)(i + 1);
      }

   }

   public static void handleCoinUpdate(GamePacket player, DeskInfo gameInfo) {
      byte i = 0;
      // The payload is a sign byte at 0, a little-endian magnitude at 1 and the uid at 9; any
      // non-zero sign byte makes the change negative.
      long rawCoin = ToolUtil.readLongLE(player.data, (short)1);
      long tmpCoin = rawCoin;
      if (player.data[0] != 0) {
         tmpCoin = 0L - rawCoin;
      }

      String nickname = ToolUtil.readGbkString(player.data, 9, ToolUtil.cStringLength(player.data, 9, 16));
      Logger.log("DealMsg92 tmpCoin = " + tmpCoin + " uid = " + nickname);

      // There is no break, so every slot holding this uid gets the change, and a coin total below
      // zero is clamped, e.g. 300 coins with sign 1 and magnitude 500 gives -200 and ends at 0.
      while(i < 4) {
         if (gameInfo.playerAreas[i].uid != null && nickname.compareTo(gameInfo.playerAreas[i].uid) == 0) {
            Logger.log("DealMsg92 deskInfo.players[i].name = " + gameInfo.playerAreas[i].uid + " deskInfo.players[i].coin = " + gameInfo.playerAreas[i].coin);
            Hand hand = gameInfo.playerAreas[i];
            hand.coin += tmpCoin;
            if (gameInfo.playerAreas[i].coin < 0L) {
               gameInfo.playerAreas[i].coin = 0L;
            }
         }

         i = (byte)(i + 1);
      }

   }

   public final void handleSettlement(GamePacket settleMsg, PlayerRecord record, DeskInfo gameInfo, ZhanJiDrawer scoreDrawer) {
      byte[] flagBytes = new byte[4];
      byte[] detailBytes = new byte[12];
      byte seat = (byte)(settleMsg.seat & 15);
      byte seatIndex = ToolUtil.directionDelta(seat, gameInfo.playerAreas[0].serverSeat);
      // The unit score is big-endian while most other fields are little-endian; record.rank keeps
      // the unscaled value before any scaling below.
      scoreDrawer.unitScore = ToolUtil.readIntBE(settleMsg.data, 90);
      record.rank = (short)scoreDrawer.unitScore;
      Logger.log("tiaoshu11=" + scoreDrawer.unitScore);
      if (scoreDrawer.scaleEnabled) {
         // With scaling on, a non-positive product falls back to 1, otherwise the product is
         // truncated: unit 10 at scale 1.5 gives 15, unit 0 gives 1.
         if (scoreDrawer.unitScore * scoreDrawer.scale <= 0.0F) {
            scoreDrawer.unitScore = 1;
         } else {
            scoreDrawer.unitScore = (int)(scoreDrawer.unitScore * scoreDrawer.scale);
         }
      }

      short fanCount = ToolUtil.readShortLE(settleMsg.data, 96);
      // A new entry is appended for every packet, but all writes below go to the entry at index
      // readyState, which advances only after the fourth packet of a round.
      record.history.add(new RoundScore());
      ((RoundScore)record.history.get(gameInfo.readyState)).handCode = ToolUtil.readIntBE(settleMsg.data, 78);
      long score = ToolUtil.readLongLE(settleMsg.data, (short)0);
      long fen = score;
      // The win/lose flag sits in bits 16 to 23 of valueB; a zero there makes the score negative.
      if ((settleMsg.valueB >> 16 & 255) == 0) {
         fen = 0L - score;
      }

      ((RoundScore)record.history.get(gameInfo.readyState)).roundScore = ToolUtil.readLongLE(settleMsg.data, (short)0);
      Logger.log("fen11=" + ((RoundScore)record.history.get(gameInfo.readyState)).roundScore);
      ((RoundScore)record.history.get(gameInfo.readyState)).roundScore = (long)scoreDrawer.unitScore * ToolUtil.readLongLE(settleMsg.data, (short)0);
      Logger.log("fen22=" + ((RoundScore)record.history.get(gameInfo.readyState)).roundScore);
      Logger.log("DealMsg17: huKind =" + ((RoundScore)record.history.get(gameInfo.readyState)).handCode);
      Logger.log("DealMsg17: seat = " + seatIndex + "  fen=" + fen);
      ((RoundScore)record.history.get(gameInfo.readyState)).roundScore = fen * (long)scoreDrawer.unitScore;
      Logger.log("fen33=" + ((RoundScore)record.history.get(gameInfo.readyState)).roundScore);

      byte i;
      for(i = 0; i < 4; i = (byte)(i + 1)) {
         flagBytes[i] = settleMsg.data[i + 24];
      }

      for(i = 0; i < 12; i = (byte)(i + 1)) {
         detailBytes[i] = settleMsg.data[i + 28];
      }

      // A non-zero byte at 82 marks this seat's hand as a pig hand and also carries its count,
      // which is only logged.
      if (settleMsg.data[82] != 0) {
         record.hasPig = true;
         Logger.log("DealMsg17: 座位" + seatIndex + "是花猪  -->花猪番数" + settleMsg.data[82]);
      } else {
         record.hasPig = false;
         Logger.log("DealMsg17: 座位" + seatIndex + "不是花猪");
      }

      // A zero byte at 83 means the hand was called; only then is the big-endian int at 84 stored
      // as winScore, otherwise it is reset to 0.
      if (settleMsg.data[83] == 0) {
         record.winScore = ToolUtil.readIntBE(settleMsg.data, 84);
         record.hasCalled = true;
      } else {
         record.winScore = 0L;
         record.hasCalled = false;
      }

      Logger.log("DealMsg17: 下叫类型为：" + record.winScore);
      short chaJiaoFan = fanCount;
      // The fan count from the little-endian short at 96 is negated when byte 95 is zero, the same
      // sign rule as the flag in valueB.
      if (settleMsg.data[95] == 0) {
         chaJiaoFan = (short)(0 - fanCount);
      }

      ((RoundScore)record.history.get(gameInfo.readyState)).multiplier = chaJiaoFan;
      Logger.log("DealMsg17: 查叫番= " + chaJiaoFan);
      this.msgCount = (byte)(this.msgCount + 1);
      // one settlement message arrives per seat
      if (this.msgCount == 4) {
         ++gameInfo.readyState;
         Logger.log("DealMsg17: deskInfo.msg_17_suanfencount2222 = " + gameInfo.readyState);
         this.msgCount = 0;
         if (gameInfo.isHuAuto) {
            this.listener.onRoundSettled();
         }
      }

   }

   public final void handleOperationChoice(GamePacket msgA, DeskInfo gameInfo) {
      // Only the low byte of valueB selects the operation; any value other than 0 to 3 is ignored
      // without a callback.
      byte valueB = (byte)msgA.valueB;
      byte seat = msgA.seat;
      Logger.log("in DealMsg16: seat = " + seat + " valueB = " + valueB);
      if (valueB == 0) {
         // Code 0 also carries a new table multiplier as a little-endian int at offset 0, which
         // replaces the value minNonZero set on arrivals.
         gameInfo.multiplier = ToolUtil.readIntLE(msgA.data, 0);
         this.listener.onOperation((byte)0, seat);
         Logger.log("curmutiple222 = " + gameInfo.multiplier);
      } else if (1 == valueB) {
         // A seat value of 15 or above gets no callback for code 1.
         if (seat < 15) {
            this.listener.onOperation((byte)1, seat);
         }
      } else if (2 == valueB) {
         // Codes 2 and 3 are passed on as operations 3 and 2, the reverse of their packet values.
         this.listener.onOperation((byte)3, seat);
      } else if (3 == valueB) {
         this.listener.onOperation((byte)2, seat);
      }

   }

   public final void handleHandTiles(GamePacket msgA, Hand[] playerZones) {
      // The low byte of valueA is the tile count, and the data holds two bytes per tile for the
      // local hand only.
      byte tileCount = (byte)msgA.valueA;

      for(byte i = 0; i < tileCount; ++i) {
         // Each tile code is the first byte plus the second shifted left four bits, so bytes 3 and
         // 2 give 3 + 32 = 35; the bytes are signed, so values above 127 come out negative.
         playerZones[0].tiles.get(i).setCard((short)(msgA.data[i * 2] + (msgA.data[i * 2 + 1] << 4)));
      }

      // Every slot gets the same handCount, since the other players' tiles are not sent, only
      // their number.
      for(byte i = 0; i < 4; i = (byte)(i + 1)) {
         playerZones[i].handCount = tileCount;
         playerZones[i].active = true;
      }

      // Runs only after every hand count is set, so the callback sees a complete deal.
      this.listener.onDealFinished();
   }

   public final void layoutWall(GamePacket msgData, Hand[] playerZones, LayoutDimens layoutParams, DeskInfo gameInfo) {
      byte startNum = 0;
      byte seat = (byte)(msgData.seat & 15);
      int valueA = msgData.valueA;
      byte seatIndex = ToolUtil.directionDelta(seat, playerZones[0].serverSeat);
      // Relative seats 0 and 2 give the walls 28, 26, 28, 26 sprites in order, seats 1 and 3 give
      // 26, 28, 26, 28; either way the four segments cover indices 0 to 107.
      if (seatIndex != 0 && seatIndex != 2) {
         GameConfig.sideA = 26;
         GameConfig.sideB = 28;
      } else {
         GameConfig.sideA = 28;
         GameConfig.sideB = 26;
      }

      byte endNum = GameConfig.sideA;
      Logger.log("玩家 startNum =" + startNum + " endNum = " + endNum);
      // Each segment's first two sprites anchor its upper row (even indices) and lower row (odd
      // indices); every other sprite is offset from the anchor of its row by its column.
      gameInfo.tileSprites[0].x = layoutParams.player0MjWallUpLeft;
      gameInfo.tileSprites[0].y = layoutParams.player0MjWallUpTop;
      gameInfo.tileSprites[0].visible = false;
      (gameInfo.tileSprites[0]).imageId = R.drawable.player0_wall;
      gameInfo.tileSprites[1].x = layoutParams.player0MjWallDownLeft;
      gameInfo.tileSprites[1].y = layoutParams.player0MjWallDownTop;
      gameInfo.tileSprites[1].visible = false;
      (gameInfo.tileSprites[1]).imageId = R.drawable.player0_wall;

      // Column is (offset % side) / 2, so index 7 of the local wall sits 3 widths left of sprite
      // 1; the local wall grows leftward, the others grow by adding their own width and height
      // steps.
      for(int i = 2; i < endNum; i++) {
         if (i % 2 != 0) {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[1].x - layoutParams.player0MjWallWidth * (i % GameConfig.sideA / 2));
            gameInfo.tileSprites[i].y = gameInfo.tileSprites[1].y;
         } else {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[0].x - layoutParams.player0MjWallWidth * (i % GameConfig.sideA / 2));
            gameInfo.tileSprites[i].y = gameInfo.tileSprites[0].y;
         }

         gameInfo.tileSprites[i].visible = false;
         (gameInfo.tileSprites[i]).imageId = R.drawable.player0_wall;
      }

      Logger.log("x0 =" + layoutParams.player0MjWallDownLeft + " y0 = " + layoutParams.player0MjWallDownTop);
      byte leftEnd = (byte)(GameConfig.sideB + endNum);
      Logger.log("左手startNum =" + endNum + " endNum = " + leftEnd);
      gameInfo.tileSprites[endNum].x = layoutParams.player1MjWallUpLeft;
      gameInfo.tileSprites[endNum].y = layoutParams.player1MjWallUpTop;
      gameInfo.tileSprites[endNum].visible = false;
      (gameInfo.tileSprites[endNum]).imageId = R.drawable.player1_wall;
      gameInfo.tileSprites[endNum + 1].x = layoutParams.player1MjWallDownLeft;
      gameInfo.tileSprites[endNum + 1].y = layoutParams.player1MjWallDownTop;
      gameInfo.tileSprites[endNum + 1].visible = false;
      (gameInfo.tileSprites[endNum + 1]).imageId = R.drawable.player1_wall;

      // The left-hand wall moves right by its x step and up by its y step for each column, so it
      // runs diagonally.
      for(int i = endNum + 2; i < leftEnd; ++i) {
         if (i % 2 != 0) {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[endNum + 1].x + layoutParams.player1MjWallXwidth * ((i - endNum) % GameConfig.sideB / 2));
            gameInfo.tileSprites[i].y = (short)(gameInfo.tileSprites[endNum + 1].y - layoutParams.player1MjWallYheight * ((i - endNum) % GameConfig.sideB / 2));
         } else {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[endNum].x + layoutParams.player1MjWallXwidth * ((i - endNum) % GameConfig.sideB / 2));
            gameInfo.tileSprites[i].y = (short)(gameInfo.tileSprites[endNum].y - layoutParams.player1MjWallYheight * ((i - endNum) % GameConfig.sideB / 2));
         }

         gameInfo.tileSprites[i].visible = false;
         (gameInfo.tileSprites[i]).imageId = R.drawable.player1_wall;
      }

      byte oppositeEnd = (byte)(GameConfig.sideA + leftEnd);
      Logger.log("对面 startNum =" + leftEnd + " endNum = " + oppositeEnd);
      gameInfo.tileSprites[leftEnd].x = layoutParams.player2MjWallUpLeft;
      gameInfo.tileSprites[leftEnd].y = layoutParams.player2MjWallUpTop;
      gameInfo.tileSprites[leftEnd].visible = false;
      (gameInfo.tileSprites[leftEnd]).imageId = R.drawable.player2_wall;
      gameInfo.tileSprites[leftEnd + 1].x = layoutParams.player2MjWallDownLeft;
      gameInfo.tileSprites[leftEnd + 1].y = layoutParams.player2MjWallDownTop;
      gameInfo.tileSprites[leftEnd + 1].visible = false;
      (gameInfo.tileSprites[leftEnd + 1]).imageId = R.drawable.player2_wall;

      // This loop starts at the segment's first index instead of two past it; because leftEnd is
      // even (54 in both layouts), the anchors get column 0 and stay where they were set.
      for(int i = leftEnd; i < oppositeEnd; ++i) {
         if (i % 2 != 0) {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[leftEnd + 1].x + layoutParams.player2MjWallWidth * ((i - leftEnd) % GameConfig.sideA / 2));
            gameInfo.tileSprites[i].y = gameInfo.tileSprites[leftEnd + 1].y;
         } else {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[leftEnd].x + layoutParams.player2MjWallWidth * ((i - leftEnd) % GameConfig.sideA / 2));
            gameInfo.tileSprites[i].y = gameInfo.tileSprites[leftEnd].y;
         }

         gameInfo.tileSprites[i].visible = false;
         (gameInfo.tileSprites[i]).imageId = R.drawable.player2_wall;
      }

      byte rightEnd = (byte)(GameConfig.sideB + oppositeEnd);
      Logger.log("右手 startNum =" + oppositeEnd + " endNum = " + rightEnd);
      gameInfo.tileSprites[oppositeEnd].x = layoutParams.player3MjWallUpLeft;
      gameInfo.tileSprites[oppositeEnd].y = layoutParams.player3MjWallUpTop;
      gameInfo.tileSprites[oppositeEnd].visible = false;
      (gameInfo.tileSprites[oppositeEnd]).imageId = R.drawable.player3_wall;
      gameInfo.tileSprites[oppositeEnd + 1].x = layoutParams.player3MjWallDownLeft;
      gameInfo.tileSprites[oppositeEnd + 1].y = layoutParams.player3MjWallDownTop;
      gameInfo.tileSprites[oppositeEnd + 1].visible = false;
      (gameInfo.tileSprites[oppositeEnd + 1]).imageId = R.drawable.player3_wall;

      // The same holds here with oppositeEnd at 82; this wall steps down as well as right for each
      // column.
      for(int i = oppositeEnd; i < rightEnd; ++i) {
         if (i % 2 != 0) {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[oppositeEnd + 1].x + layoutParams.player3MjWallXwidth * ((i - oppositeEnd) % GameConfig.sideB / 2));
            gameInfo.tileSprites[i].y = (short)(gameInfo.tileSprites[oppositeEnd + 1].y + layoutParams.player3MjWallYheight * ((i - oppositeEnd) % GameConfig.sideB / 2));
         } else {
            gameInfo.tileSprites[i].x = (short)(gameInfo.tileSprites[oppositeEnd].x + layoutParams.player3MjWallXwidth * ((i - oppositeEnd) % GameConfig.sideB / 2));
            gameInfo.tileSprites[i].y = (short)(gameInfo.tileSprites[oppositeEnd].y + layoutParams.player3MjWallYheight * ((i - oppositeEnd) % GameConfig.sideB / 2));
         }

         gameInfo.tileSprites[i].visible = false;
         (gameInfo.tileSprites[i]).imageId = R.drawable.player3_wall;
      }

      try {
         // Blocks the calling thread for 20 ms before the dice callback.
         Thread.sleep(20L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      int diceValue = 0;
      // XLHSZ packs the dice into two bytes: the low byte of valueA plus bits 16 to 23 moved into
      // bits 8 to 15, so valueA 0x00040003 gives 3 + 1024 = 1027; XLHSZDP uses bits 16 to 23 only,
      // and any other game type reports 0.
      if (GameConfig.gameType == GameType.XLHSZ) {
         diceValue = (byte)valueA + ((byte)(valueA >> 16) << 8);
         gameInfo.seat = 2;
      } else if (GameConfig.gameType == GameType.XLHSZDP) {
         diceValue = valueA >> 16 & 255;
         gameInfo.seat = 1;
      }

      this.listener.onDiceValue(diceValue);
   }

   public final void setListener(GameCallback listener) {
      // Must run before any instance handler that calls the listener, or that call throws a
      // NullPointerException.
      this.listener = listener;
   }

   public final boolean handleActionMask(GamePacket msg, DeskInfo gameInfo, KeyHandler keyHandler) {
      boolean result = true;
      // The operation mask is the upper half of valueA.
      short opt = (short)(msg.valueA >> 16);
      // All four operation buttons are first reset to state 2 and enabled, whichever seat the
      // packet is for; state 0, set below, marks a button as offered.
      gameInfo.guoButton.setState((byte)2);
      gameInfo.guoButton.setEnabled(true);
      gameInfo.pengButton.setState((byte)2);
      gameInfo.pengButton.setEnabled(true);
      gameInfo.gangButton.setState((byte)2);
      gameInfo.gangButton.setEnabled(true);
      gameInfo.huButton.setState((byte)2);
      gameInfo.huButton.setEnabled(true);
      if (gameInfo.beginButton != null) {
         gameInfo.beginButton.setEnabled(false);
      }

      if (gameInfo.continueButton != null) {
         gameInfo.continueButton.setEnabled(false);
      }

      if (gameInfo.backButton != null) {
         gameInfo.backButton.setEnabled(false);
      }

      Logger.log("DealMsg6: gameCount =" + gameInfo.scoreB + "  seat=" + (msg.seat & 15) + "opt=" + opt + " msg.valueA=" + msg.valueA + " time=" + System.currentTimeMillis());
      // Only a packet for the local player's server seat decodes the mask; packets for other seats
      // only reset buttons and start the timer.
      if ((msg.seat & 15) == gameInfo.playerAreas[0].serverSeat) {
         boolean hasOperation = false;
         boolean hasHu = false;

         // each of the low 8 bits of opt enables one operation button
         for(byte bit = 0; bit < 8; bit = (byte)(bit + 1)) {
            short bitValue = (short)(opt % 2);
            opt = (short)(opt / 2);
            if (1 != bitValue) {
               continue;
            }

            switch(bit) {
            case 0:
               gameInfo.guoButton.setState((byte)0);
               // pendingIndex counts the buttons to show, and each set gang bit adds one even
               // though they share one button.
               keyHandler.pendingIndex = (byte)(keyHandler.pendingIndex + 1);
               break;
            case 3:
               gameInfo.pengButton.setState((byte)0);
               keyHandler.pendingIndex = (byte)(keyHandler.pendingIndex + 1);
               hasOperation = true;
               break;
            case 4:
            case 5:
            case 6:
               gameInfo.gangButton.setState((byte)0);
               keyHandler.pendingIndex = (byte)(keyHandler.pendingIndex + 1);
               hasOperation = true;
               break;
            case 7:
               // Bits are read from low to high, so hasOperation here reflects only peng and gang;
               // a hu offer with neither while isWinning is rejected, returning false before the
               // timer is shown and with the earlier button states left in place.
               if (!hasOperation && gameInfo.isWinning) {
                  this.listener.onHuDenied();
                  result = false;
                  return result;
               }

               gameInfo.huButton.setState((byte)0);
               keyHandler.pendingIndex = (byte)(keyHandler.pendingIndex + 1);
               hasHu = true;
               hasOperation = true;
               break;
            default:
               break;
            }
         }

         // In XLHSZ a packet with no operation while showingSwap is set, and in XLHSZDP one with
         // no operation while isWinning is set, report no action and return false.
         if (GameConfig.gameType == GameType.XLHSZ) {
            if (gameInfo.showingSwap && !hasOperation && !hasHu) {
               gameInfo.hasOptions = false;
               this.listener.onNoAction();
               result = false;
               return result;
            }
         } else if (GameConfig.gameType == GameType.XLHSZDP && gameInfo.isWinning && !hasOperation) {
            gameInfo.hasOptions = false;
            this.listener.onNoAction();
            result = false;
            return result;
         }

         if (hasOperation) {
            gameInfo.hasOptions = true;
            Logger.log("有操作码需要重新定位焦点到操作按钮上面：" + keyHandler.getMjIndex());
            Logger.log("有操作码且需要显示的个数：" + keyHandler.pendingIndex);
            // Focus goes to the hu button when it was offered, otherwise to the other offered
            // buttons.
            if (gameInfo.huButton.getState() == 0) {
               keyHandler.onHuOption();
            } else {
               keyHandler.onOption();
            }

            // Any pressed flag on the swap-info or auto-hu buttons is cleared once options are
            // shown.
            if (keyHandler.table.swapInfoButton.pressed || keyHandler.table.autoHuButton.pressed || keyHandler.table.autoHuCancelButton.pressed) {
               keyHandler.table.swapInfoButton.pressed = false;
               keyHandler.table.autoHuButton.pressed = false;
               keyHandler.table.autoHuCancelButton.pressed = false;
            }
         } else {
            gameInfo.hasOptions = false;
            gameInfo.lastDiscard = 0;
         }

         // A hand of 3n + 2 tiles must discard: 14 gives 12 % 3 = 0 and allows it, 13 gives 11 % 3
         // = 2 and blocks it.
         if ((gameInfo.playerAreas[0].handCount - 2) % 3 == 0) {
            gameInfo.canDiscard = true;
            Logger.log("can outmj");
         } else {
            gameInfo.canDiscard = false;
            Logger.log("can't outmj");
         }
      }

      // The countdown is set to 2 under auto play above state 1, otherwise 15.
      if (gameInfo.autoPlayState > 1) {
         gameInfo.showTime.alpha = 2;
      } else {
         gameInfo.showTime.alpha = 15;
      }

      gameInfo.showTime.visible = true;
      return result;
   }

   public final void assignSeat(GamePacket msgData, DeskInfo gameInfo) {
      Hand[] players = gameInfo.playerAreas;
      byte seat = (byte)(msgData.seat & 15);
      // The uid is read from offset 0, at most 16 bytes, GBK.
      String uid = ToolUtil.readGbkString(msgData.data, 0, ToolUtil.cStringLength(msgData.data, 0, 16));
      Logger.log("DealMsg3:seat= " + seat + "  name = " + uid);
      byte playerCount = (byte)players.length;

      byte i;
      // The first slot that is empty or holds this uid takes the server seat, so an empty slot
      // before the matching one wins the seat.
      for(i = 0; i < playerCount; i = (byte)(i + 1)) {
         if (players[i].uid == null) {
            Logger.log("DealMsg3: players[" + i + "].name是空的。。。");
         }

         if (players[i].uid == null || uid.compareTo(players[i].uid) == 0) {
            players[i].serverSeat = seat;
            Logger.log("i = " + i + " serverseat = " + players[i].serverSeat);
            break;
         }
      }

      // No slot matched, so i equals playerCount and no seat was written.
      if (i == playerCount) {
         Logger.log("error:3号摸风指令,没找到对应的用户!");
      }

      // Only slot 0 with a non-zero seat changes the wind overlay; the drawable name is "east"
      // followed by ToolUtil.bitIndex of the seat.
      if (i == 0 && players[0].serverSeat != 0) {
         String lookupKey = "east" + Byte.toString(ToolUtil.bitIndex(players[0].serverSeat));
         int drawableId = ToolUtil.getDrawableId(this.context, lookupKey);
         gameInfo.overlayBitmap.imageId = drawableId;
         // The seat values 1, 2, 4 and 8 pick image sets 0 to 3, and each set fills the sprites in
         // the order 0, 3, 2, 1; other values leave the old images but still show the sprites.
         switch(players[0].serverSeat) {
         case 1:
            gameInfo.swapFrontSprites[0].imageId = ToolUtil.getDrawableId(this.context, "east0_0");
            gameInfo.swapFrontSprites[3].imageId = ToolUtil.getDrawableId(this.context, "east0_1");
            gameInfo.swapFrontSprites[2].imageId = ToolUtil.getDrawableId(this.context, "east0_2");
            gameInfo.swapFrontSprites[1].imageId = ToolUtil.getDrawableId(this.context, "east0_3");
            break;
         case 2:
            gameInfo.swapFrontSprites[0].imageId = ToolUtil.getDrawableId(this.context, "east1_0");
            gameInfo.swapFrontSprites[3].imageId = ToolUtil.getDrawableId(this.context, "east1_1");
            gameInfo.swapFrontSprites[2].imageId = ToolUtil.getDrawableId(this.context, "east1_2");
            gameInfo.swapFrontSprites[1].imageId = ToolUtil.getDrawableId(this.context, "east1_3");
            break;
         case 4:
            gameInfo.swapFrontSprites[0].imageId = ToolUtil.getDrawableId(this.context, "east2_0");
            gameInfo.swapFrontSprites[3].imageId = ToolUtil.getDrawableId(this.context, "east2_1");
            gameInfo.swapFrontSprites[2].imageId = ToolUtil.getDrawableId(this.context, "east2_2");
            gameInfo.swapFrontSprites[1].imageId = ToolUtil.getDrawableId(this.context, "east2_3");
            break;
         case 8:
            gameInfo.swapFrontSprites[0].imageId = ToolUtil.getDrawableId(this.context, "east3_0");
            gameInfo.swapFrontSprites[3].imageId = ToolUtil.getDrawableId(this.context, "east3_1");
            gameInfo.swapFrontSprites[2].imageId = ToolUtil.getDrawableId(this.context, "east3_2");
            gameInfo.swapFrontSprites[1].imageId = ToolUtil.getDrawableId(this.context, "east3_3");
            break;
         default:
            break;
         }

         for(i = 0; i < 4; i = (byte)(i + 1)) {
            gameInfo.swapFrontSprites[i].visible = true;
         }

         gameInfo.overlayBitmap.visible = true;
      }

   }

   public final void handleExchangeDice(GamePacket msgA, DeskInfo gameInfo) {
      // The result passed to the listener is 1 for dice, 2 for an exchange and 0 for an unknown
      // type, which then comes with an empty BoardParams.
      int exchangeResult = 2;
      BoardParams exchangeInfo = new BoardParams();
      if (msgA.valueA == 0) {
         Logger.log("DealMsg8:type is 1,收到换牌骰子消息   msg.valueA=" + msgA.valueA + "  msg.valueB=" + msgA.valueB);
         exchangeInfo.exchangeDice = (byte)msgA.valueB;
         Logger.log("DealMsg8: type is 1,_eInfo.exchangeShaiZi  = " + exchangeInfo.exchangeDice);
         DrawableSlot countdown;
         int value;
         // Under auto play above state 1 the countdown is 20; otherwise it is read from byte 100,
         // and values below 2 fall back to 13.
         if (gameInfo.autoPlayState > 1) {
            countdown = gameInfo.showTime;
            value = 20;
         } else {
            countdown = gameInfo.showTime;
            value = msgA.data[100];
            if (value < 2) {
               value = 13;
            }
         }

         countdown.alpha = (byte)value;
         gameInfo.showTime.visible = true;
         exchangeResult = 1;
      } else if (msgA.valueA == 1) {
         Logger.log("DealMsg8:收到换牌骰子消息   msg.valueA=" + msgA.valueA + "  msg.valueB=" + msgA.valueB);
         exchangeInfo.exchangeMode = (byte)msgA.valueB;
         exchangeInfo.exchangeCount = 3;
         // Exactly three tiles are exchanged, read from bytes 0 to 2 as unsigned values.
         exchangeInfo.exchangeTiles = new short[3];

         for(int i = 0; i < 3; ++i) {
            exchangeInfo.exchangeTiles[i] = (short)(msgA.data[i] & 255);
            Logger.log("DealMsg8:type2--> exchangMJ[" + i + "]=" + exchangeInfo.exchangeTiles[i]);
         }

         // Only XLHSZ also sends the three tiles given out, from bytes 3 to 5; other types leave
         // giveOutTiles unset.
         if (GameConfig.gameType == GameType.XLHSZ) {
            exchangeInfo.giveOutTiles = new short[3];

            for(int i = 0; i < 3; ++i) {
               exchangeInfo.giveOutTiles[i] = (short)(msgA.data[i + 3] & 255);
               Logger.log("DealMsg8:type2--> giveoutMJ[" + i + "]=" + exchangeInfo.giveOutTiles[i]);
            }
         }
      } else {
         Logger.log("收到服务器错误的交换牌消息 msg.valueA = " + msgA.valueA);
         exchangeResult = 0;
      }

      // The listener is called for every packet, including an unknown valueA.
      this.listener.onExchangeDice(exchangeInfo, (byte)exchangeResult);
   }
}
