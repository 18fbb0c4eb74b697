/*
 * Loads layout dimensions, two inflated layouts and one tile face under the 1920 by 1080 landscape
 * configuration, then draws the face into a bitmap to check that it renders.
 */
package com.ixdato.dangbei.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fendatia.core.GameManager;
import com.priledor.LayoutDimens;
import com.priledor.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ResourcesTest {

	@Test
	public void layoutsDimensAndPicturesLoad() {
		Context context = RuntimeEnvironment.getApplication();
		LayoutDimens layout = new LayoutDimens(context);
		// LayoutDimens reads its values from resources for this configuration. Here the own hand
		// starts at 360, and the copied out-hand width equals the original.
		assertEquals(360, layout.player0MjInhandLeft);
		assertEquals(layout.player0MjOuthandWidth, layout.player0MjOuthandWidthCopy);

		View hall = LayoutInflater.from(context).inflate(R.layout.hall, null);
		assertTrue(hall.findViewById(R.id.grid_parentlist) instanceof GridView);
		View wait = LayoutInflater.from(context).inflate(R.layout.loginwait, null);
		assertTrue(((ImageView) wait.findViewById(R.id.imgWait)).getBackground() instanceof AnimationDrawable);

		// Own hand face of the 5 of suit 2 (code 0x25), looked up by name as the table does.
		int id = context.getResources().getIdentifier("o" + (0x25 + 100), "drawable", context.getPackageName());
		assertNotEquals(0, id);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		GameManager.init(context.getResources());
		// The sprite is drawn at (10, 10). The pixel at (14, 14) lies on the face and must be
		// mostly green, while (5, 5) lies outside it and keeps the zero alpha of a new bitmap.
		Sprite sprite = new Sprite((short) 10, (short) 10, id);
		sprite.draw(new Canvas(bitmap));
		int pixel = bitmap.getPixel(14, 14);
		assertTrue(Color.green(pixel) > Color.red(pixel) && Color.green(pixel) > Color.blue(pixel));
		assertEquals(0, Color.alpha(bitmap.getPixel(5, 5)));
	}
}
