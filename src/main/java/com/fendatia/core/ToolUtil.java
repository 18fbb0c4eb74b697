/*
 * Static helpers that keep no state. Most convert ints, longs and shorts to and from byte arrays
 * in either byte order, and encodePacket builds on them to lay a packet out in a fixed-size
 * network frame. Other helpers read zero-terminated GBK strings, compose score images from digit
 * bitmaps, and decode raw-resource bitmaps. The HTTP form post hands back the response stream or
 * null, and streamToString turns a stream into GB2312 text, giving an empty string for a null
 * stream. A toast helper and a connectivity check complete the set.
 */
package com.fendatia.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.net.SocketClient;
import com.priledor.GamePacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public final class ToolUtil {

	/**
     * 返回指定值的位索引
     * @param  a - 要返回位索引的值
     * @return 返回指定值的位索引
     */
    public static byte bitIndex(byte a) {
    	// Counts left shifts of 1 until it equals a, so a should have exactly one bit set. For
    	// example, a = 8 goes 1→2→4→8 and gives 3. For (byte)0x80, which is -128, the result is 7,
    	// because the compound shift narrows 128 back to -128.
    	byte temp = 1;
    	byte number = 0;
    	while (temp != a) {
    		number++;
    		temp <<= 1;
    	}
    	return number;
    }

    /**
     * 返回两个方向的差值
     * @param  a, b - 要进行比较的方向
     * @return 返回两个方向的差值
     */
    public static byte directionDelta(byte a, byte b) {
    	// Adding 4 keeps the sum non-negative before the modulo. For a = 8 (index 3) and b = 1
    	// (index 0), (4+0-3)%4 gives 1; with the two swapped, (4+3-0)%4 gives 3.
    	return (byte)((4 + bitIndex(b) - bitIndex(a)) % 4);
    }
    
    /**
	    * 获取图片Drawable ID
	    * @param  picname 图片名 ,例如 pic01
	    * @param  context 该程序上下文对象
	    * @return 0 或者 找到的指定Drawable的ID
	 */
	public static int getDrawableId(Context context, String picname) {
	    Logger.log("picname = "+picname);
	    return context.getResources().getIdentifier(picname, "drawable",context.getPackageName()); 
	}
	
	/**
     * 取得小端整数字
     * @param  bs     - 要取得整数的字节数组
     * @param  offset - 取得整数字的偏移量
     * @return 返回取得的小端整数字
     */
    public static int readIntLE(byte[] bs, int offset) {
    	// Each byte is masked with 0xff so its sign bit does not spread into higher bits. For
    	// example, bytes 78 56 34 12 give 0x12345678.
    	return (bs[offset] & 0xff) | (bs[offset+1] & 0xff) << 8 | (bs[offset+2] & 0xff) << 16 | (bs[offset+3] & 0xff) << 24;
    }
    
    /**
     * 在字节数组中写入小端整数
     * @param  bs     - 要写入整数的字节数组
     * @param  offset - 写入整数的偏移量
     * @param  value  - 要写入字节数组的整数
     * @return 返回写入小端整数后的字节数组
     */
    public static byte[] writeIntLE(byte[] bs, int offset, int value) {
    	// The lowest byte goes to offset and the highest to offset+3, so 0x12345678 is stored as
    	// 78 56 34 12. Returning bs allows chained calls.
    	bs[offset+3] = (byte)(value >> 24);
    	bs[offset+2] = (byte)(value >> 16);
    	bs[offset+1] = (byte)(value >> 8);
    	bs[offset+0] = (byte)value;
    	return bs;
    }

    /**
     * 取得小端长整数字
     * @param  bs     - 要取得长整数的字节数组
     * @param  offset - 取得长整数字的偏移量
     * @return 返回取得的小端长整数字
     */
    public static long readLongLE(byte[] bs, short offset) {
    	// Each byte is widened to long before shifting, because an int shift of 32 or more uses
    	// only the low five bits of the count and would wrap.
    	long l = 
    	(long)(bs[offset+0] & 0xff) | 
    	((long)(bs[offset+1] & 0xff) << 8) | 
    	((long)(bs[offset+2] & 0xff) << 16) | 
    	((long)(bs[offset+3] & 0xff) << 24) | 
    	((long)(bs[offset+4] & 0xff) << 32) | 
    	((long)(bs[offset+5] & 0xff) << 40) | 
    	((long)(bs[offset+6] & 0xff) << 48) | 
    	((long)(bs[offset+7] & 0xff) << 56);
    	return l;
    }

    /**
     * 在字节数组中写入小端长整数
     * @param  bs     - 要写入长整数的字节数组
     * @param  offset - 写入长整数的偏移量
     * @param  value  - 要写入字节数组的长整数
     * @return 返回写入小端长整数后的字节数组
     */
    public static byte[] writeLongLE(byte[] bs, int offset, long value) {
    	bs[offset+7] = (byte)(value >> 56);
    	bs[offset+6] = (byte)(value >> 48);
    	bs[offset+5] = (byte)(value >> 40);
    	bs[offset+4] = (byte)(value >> 32);
    	bs[offset+3] = (byte)(value >> 24);
    	bs[offset+2] = (byte)(value >> 16);
    	bs[offset+1] = (byte)(value >> 8);
    	bs[offset+0] = (byte)value;
    	return bs;
    }

    /**
     * 复制字节数组中的部分字节到另一个数组中
     * @param  bs1        - 字节源数组
     * @param  bs1_offset - 从数组bs1中复制字节的偏移量
     * @param  bs2        - 要复制到的目的数组
     * @param  bs2_offset - 复制到bs2中的偏移量
     * @param  length     - 要复制字节的长度
     * @return 返回复制字节后的数组
     */
    public static byte[] copyBytes(byte[] bs1, int bs1_offset, byte[] bs2, int bs2_offset, int length) {
    	// Bounds and null checks are those of System.arraycopy. Returning bs2 lets encodePacket
    	// reassign its buffer in one line.
    	System.arraycopy(bs1, bs1_offset, bs2, bs2_offset, length);
    	return bs2;
    }

    /**
     * 根据分数生成分数位图
     * @param  score      - 分数
     * @param  winDigits  - 正分数字图片, 下标10为符号
     * @param  loseDigits - 负分数字图片, 下标10为符号
     * @return 返回生成的位图
     */
    public static Bitmap createScoreBitmap(long score, Bitmap[] winDigits, Bitmap[] loseDigits) {
    	// Counts how often score can be divided by 10 before one digit remains, which is the digit
    	// count minus one. Division truncates toward zero, so negative scores count the same way.
    	byte digits = 0;
    	for (long temp = score; temp / 10 != 0; temp /= 10) {
    		digits++;
    	}
    	// One 108-pixel slot for each digit, plus slot 0 for the sign image at index 10, plus 10
    	// spare pixels. For example, 305 gives digits 2, len 4 and a 442×131 bitmap.
    	byte len = (byte)(digits + 2);
    	System.out.println("len=" + len);
    	Bitmap bitmap = Bitmap.createBitmap(len * 108 + 10, 131, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	System.out.println("fen =" + score);
    	if (score > 0) {
    		canvas.drawBitmap(winDigits[10], 0, 0, null);
    		// len becomes the last slot minus one, and digits are drawn from the lowest, right to
    		// left. For 305, pos 2 draws 5 at x 324, pos 1 draws 0 at x 216, and pos 0 draws 3 at
    		// x 108.
    		len -= 2;
    		for (byte pos = len; pos >= 0; pos--) {
    			byte num = (byte)(score % 10);
    			System.out.println("win " + pos + " num=" + num);
    			canvas.drawBitmap(winDigits[num], (pos + 1) * 108, 0, null);
    			score /= 10;
    		}
    		return bitmap;
    	}
    	if (score < 0) {
    		canvas.drawBitmap(loseDigits[10], 0, 0, null);
    		// Digits of the absolute value are drawn the same way, using the lose images.
    		long value = -1 * score;
    		len -= 2;
    		for (byte pos = len; pos >= 0; pos--) {
    			byte num = (byte)(value % 10);
    			System.out.println("lose " + pos + " num=" + num);
    			canvas.drawBitmap(loseDigits[num], (pos + 1) * 108, 0, null);
    			value /= 10;
    		}
    	}
    	// A score of 0 matches neither branch, so the result is an empty bitmap 226 pixels wide
    	// (len 2).
    	return bitmap;
    }
    
	/**
     * 取得整数字
     * @param  bs     - 要取得整数的字节数组
     * @param  offset - 取得整数字的偏移量
     * @return 返回取得的整数字
     */
    public static int readIntBE(byte[] bs, int offset) {
    	// The highest byte comes first, so bytes 12 34 56 78 give 0x12345678.
    	return (bs[offset] & 0xff) << 24 | (bs[offset+1] & 0xff) << 16 | (bs[offset+2] & 0xff) << 8 | bs[offset+3] & 0xff;
    }
    
    /**
     * Used only by encodePacket, and writes the highest byte first.
     */
    private static byte[] writeIntBE(byte[] bs, int offset, int value) {
    	bs[offset+0] = (byte)(value >> 24);
    	bs[offset+1] = (byte)(value >> 16);
    	bs[offset+2] = (byte)(value >> 8);
    	bs[offset+3] = (byte)value;
    	return bs;
    }
    
    /**
	 * 读GBK编码的字符串
	 * @param data 字节数组
	 * @param off 截取字符串的起始位置
	 * @param L 字符串字节数组长度
	 * @return GBK编码的字符串
	 */
	public static String readGbkString(byte[] data, int off, int L) {
		
		// Keeps only the bytes before the first zero within L bytes, so padding after a C-style
		// string is dropped; returns null if the GBK charset is not supported.
		int s = cStringLength(data, off, L);
		
		byte[] bs = new byte[s];
		System.arraycopy(data, off, bs, 0, s);
		
		String rtn = null;
		try {
			rtn = new String(bs, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return rtn;
	}
	
	public static int cStringLength(byte[] bs, int offset, int length) {
    	
    	int rtn = 0;
		// Stops at the first zero byte or after length bytes. For example, bytes 41 42 00 43 at
		// offset 0 with length 4 give 2.
		for (int i = offset; i < offset + length; i++) {
			
			if (bs[i] == 0) {
				break;
			}
			else {
				rtn++;
			}
		}
		return rtn;
	}
	
	public static Bitmap decodeRawBitmap(Resources res, int resId) {
		
		Bitmap bitmap = null;
		try {
			// RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888. A
			// failed open or decode is logged and returns null.
			BitmapFactory.Options opt = new BitmapFactory.Options();                  
			opt.inPreferredConfig = Bitmap.Config.RGB_565;  
			opt.inPurgeable = true;  
			opt.inInputShareable = true;
			
			InputStream in = res.openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(in, null,opt);
			in.close();
		} catch (Exception e) {
			Logger.log("CreateBitmapById err:" + e.toString());
		}
		
		return bitmap;
	}
	
	public static InputStream postForm(String url, Map params, String dataCharset) {
		
		InputStream rtn = null;
		try {
			StringBuffer param = new StringBuffer();
			// Keys and values are cast to String, so other types throw ClassCastException, which
			// none of the catches below handles. Only values are URL-encoded, and only when
			// dataCharset is given; keys are sent as they are. For example, {a=1, b=x y} with
			// UTF-8 builds a=1&b=x+y&, in the map's iteration order.
			for (Map.Entry element : (Set<Map.Entry>) params.entrySet()) {
				Logger.log("key = " + (String)element.getKey() + " value = " + (String)element.getValue());
				if(null != dataCharset){
					param.append((String)element.getKey()).append("=").append(URLEncoder.encode((String)element.getValue(), dataCharset));
				}
				else{
					param.append((String)element.getKey()).append("=").append((String)element.getValue());
				}
				param.append("&");
			}
			// 去掉末尾多余的"&"
			if (param.length() > 0) {
				// Drops the trailing '&', so the example becomes a=1&b=x+y; an empty map leaves an
				// empty body.
				param.deleteCharAt(param.length()-1);
			}
			
			HttpURLConnection httpURLConnection = (HttpURLConnection) (new URL(url).openConnection()) ;
			 
            // 设置连接属性   
            httpURLConnection.setDoOutput(true); // 使用 URL 连接进行输出   
            httpURLConnection.setDoInput(true); // 使用 URL 连接进行输入
            httpURLConnection.setRequestMethod("POST"); // 使用 POST 方法
            httpURLConnection.setUseCaches(false); // 忽略缓存
            httpURLConnection.setInstanceFollowRedirects(true); // 无法跨域重定向
            httpURLConnection.setConnectTimeout(6000);
            
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");   
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive"); // 保持长连接   
            httpURLConnection.setRequestProperty("Charset", "UTF-8");   

            // writeBytes keeps only the low eight bits of each char, so the body matches the text
            // only when it is ASCII, as URL-encoded values are.
            DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());

            // 转换为字符串形式传输   
            String postcontent = new String(param.toString());   
            
            out.writeBytes(postcontent);
            out.flush();
            out.close();
            
            // getResponseCode sends the request and waits for the status line, and any status
            // other than 200 gives null. The caller owns the returned stream and must close it.
            int responseCode = httpURLConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				rtn = httpURLConnection.getInputStream();
			}
		} catch (UnsupportedEncodingException e) {
			Logger.log("getInputStreamByPost  err1:" + e.toString());
		} catch (MalformedURLException e) {
			Logger.log("getInputStreamByPost  err2:" + e.toString());
		} catch (ProtocolException e) {
			Logger.log("getInputStreamByPost  err3:" + e.toString());
		} catch (IOException e) {
			Logger.log("getInputStreamByPost  err4:" + e.toString());
		}
		
		return rtn;
	}
	
	/**
	 * 把INPUTSTREAM转成字符串
	 * @param is 要转换的InputStream对象
	 * @return 对象中的字符串
	 *
	 */
	public static String streamToString(InputStream is) {
		
		String rtn = null;
		
		try {
			
			// Gathers every byte read before the text is decoded.
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte b[] = new byte[1024];
			
			try {
				// Reads 1024-byte chunks until read returns -1, and a read error keeps the bytes
				// gathered so far. A null stream throws on the first read, which the inner catch
				// swallows, so the result is an empty string.
				int mark = 0;
				while ((mark = is.read(b, 0, b.length)) != -1) {
					bo.write(b, 0, mark);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				/** 开发期间忽略 */
			}
			
        	try {
				// Decodes the whole buffer as GB2312, whatever charset the source used; the stream
				// is not closed here.
				rtn = new String(bo.toByteArray(), "gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	
		} catch (Exception e) {
			Logger.log("err in tool InputStreamToString " + e.toString());
		}
		
		return rtn;
	}
	
	/**
	 * 提示框
	 * @param vc 上下文对象
	 * @param msg 要提示的内容
	 * @param dur 提示内容的持续时长
	 * @param isCenter 是否居中
	 */
	public static void showToast(Context vc, String msg, int dur, boolean isCenter) {
		
		Toast toast = Toast.makeText(vc, msg, dur);
		
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	
	/**
	 * 判断当前网络是否可用
	 * @param context 应用程序上下文对象
	 * @return 是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Needs an active network that reports both isConnected and the CONNECTED state. A
				// missing service, no active network or any exception gives false.
				if (info != null && info.isConnected()){  
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}  
				
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}

		return false;
	}
	
	//综合动作包
	public static byte[] encodePacket(GamePacket packet){
		// Builds one frame of SocketClient.FRAME_LENGTH bytes, and any bytes not written stay
		// zero. separator and cmd are two-byte big-endian values at 0 and 2, four single bytes
		// fill 4–7, valueA and valueB are big-endian at 8 and 12, and the data bytes start at 16.
		byte nBuf[]=new byte[SocketClient.FRAME_LENGTH];
		nBuf[0]=(byte)(packet.separator>>8);
		nBuf[1]=(byte)(packet.separator);
		nBuf[2]=(byte)(packet.cmd>>8);
		nBuf[3]=(byte)(packet.cmd);
		nBuf[4]=(byte)(packet.headerA);
		nBuf[5]=(byte)(packet.seat);
		nBuf[6]=(byte)(packet.headerC);
		nBuf[7]=(byte)(packet.headerD);
		nBuf=writeIntBE(nBuf,8,packet.valueA);
		nBuf=writeIntBE(nBuf,12,packet.valueB);
		nBuf=ToolUtil.copyBytes(packet.data,0,nBuf,16,packet.data.length);
		// With 10 data bytes, count sits at 26–29, index at 30–31, extraShort at 32–33, valueC at
		// 34–37 and valueD at 38–41. The frame must hold 32 bytes plus the data, or an index
		// exception is thrown.
		int offset=16+packet.data.length;
		nBuf=writeIntBE(nBuf,offset,packet.count);
		offset+=4;
		// index and extraShort are written low byte first, unlike the big-endian fields around
		// them.
		nBuf[offset++]=(byte)(packet.index);
		nBuf[offset++]=(byte)(packet.index>>8);
		nBuf[offset++]=(byte)(packet.extraShort);
		nBuf[offset++]=(byte)(packet.extraShort>>8);
		nBuf=writeIntBE(nBuf,offset,packet.valueC);
		offset+=4;
		nBuf=writeIntBE(nBuf,offset,packet.valueD);
		return nBuf;
	}
	
	/**
     * 取得短整数字
     * @param  bs     - 要取得短整数的字节数组
     * @param  offset - 取得短整数字的偏移量
     * @return 返回取得的短整数字
     */
    public static short readShortLE(byte[] bs, int offset) {
    	short rtn = 0;
    	// The high byte is not masked, but its sign bits above bit 15 are dropped when |= narrows
    	// to short. So bytes 34 12 give 0x1234 and FF FF give -1.
    	rtn |= (bs[offset] & 0xff);
    	rtn |= bs[offset+1] << 8;
    	return rtn;
    }
    
    public static short readShortBE(byte[] bs, int offset) {
    	short rtn = 0;
    	// Mirrors readShortLE with the bytes swapped: the byte at offset is the high one.
    	rtn |= (bs[offset+1] & 0xff);
    	rtn |= bs[offset] << 8;
    	return rtn;
    }
    
    
}
