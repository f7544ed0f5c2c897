/*
 * A JUnit test with no assertions. Robolectric's native graphics mode lets drawing the decor view
 * paint real pixels, and the qualifiers fix the screen at 360 by 640 dp at xhdpi, which sets the
 * size of the saved image.
 */
package com.zentevio.super_hot_vpn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.global.hotvpn.R;
import com.zentevio.super_hot_vpn.model.DnsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host here. Launches the real activity, prints its header and list
 * and saves the window as target/main-screen.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Super_Fast_Hot_VPN_MainActivity activity = Robolectric
				.buildActivity(Super_Fast_Hot_VPN_MainActivity.class).setup().get();
		for (int id : new int[]{ R.id.topTitle, R.id.currentDNSName, R.id.currentDNSValue }) {
			System.out.println(((TextView) activity.findViewById(id)).getText());
		}
		ListView list = (ListView) activity.findViewById(R.id.dns_list_view);
		for (int i = 0; i < list.getCount(); i++) {
			DnsItem item = (DnsItem) list.getItemAtPosition(i);
			System.out.println(item.getName() + "  " + item.getValue());
		}
		View window = activity.getWindow().getDecorView();
		// At xhdpi, 2 pixels per dp, a full-screen decor view gives about a 720 by 1280 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored; the relative path resolves
			// against the working directory.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
