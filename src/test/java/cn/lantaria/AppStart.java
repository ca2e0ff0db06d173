/*
 * Signs in, waits until the vehicles and labels are loaded, then prints every visible text on the
 * monitor and every map marker with its title, snippet and position. In native graphics mode it
 * also lays out the window at 720×1280, draws it into a bitmap and saves it as target/monitor.png;
 * otherwise it prints the report without a screenshot.
 */
package cn.lantaria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import com.amap.api.maps.model.Marker;

/**
 * The README's start command: runs the app under Robolectric from EXLoginActivity against the
 * server stand-in on this machine, prints what the monitor shows and, where Robolectric's native
 * graphics runs (x86, -Drobolectric.graphicsMode=NATIVE), saves target/monitor.png.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		EXRootActivity root = loadedWithLabels(null);
		View decor = root.getWindow().getDecorView();
		StringBuilder out = new StringBuilder("== Monitor screen texts:\n");
		for (TextView t : views(decor, TextView.class)) {
			// An empty field prints its hint instead, so empty inputs still show their prompt.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				out.append("  ").append(s).append('\n');
			}
		}
		out.append("== Markers on the map:\n");
		for (Marker m : EXData.aMap.getMarkers()) {
			// Newlines in the snippet become "|" so each marker stays on one output line; a null
			// snippet prints as "null".
			out.append("  ").append(m.getTitle()).append(' ').append(String.valueOf(m.getSnippet()).replace('\n', '|')).append(" @ ")
					.append(m.getPosition().latitude).append(',').append(m.getPosition().longitude).append('\n');
		}
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			System.out.print(out.append("== No screenshot: native graphics is off on this machine\n"));
			return;
		}
		// The decor is measured and laid out at the bitmap's size before drawing, so the drawing
		// fills the 720×1280 bitmap.
		layout(root, 720, 1280);
		Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream f = new FileOutputStream("target/monitor.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		out.append("== Screenshot: target/monitor.png\n");
		System.out.print(out);
	}
}
