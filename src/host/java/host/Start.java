// The start: the app from its launcher, with the backend replacement up; prints the screen a new user lands on
// with its visible texts, and writes its picture to target/start.png.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Runs the launcher, then eight more seconds of app time so that delayed work it posted has
	 * run before the top screen is read.
	 */
	@Test
	public void start() throws Exception {
		Host.launch();
		Host.settle(8000);
		Activity top = Host.top();
		System.out.println("\n=== On screen: " + top.getClass().getName() + " ===");
		print(top.getWindow().getDecorView());
		// Only the newest dialog is printed, and only while it still shows.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("--- dialog ---");
			print(dialog.getWindow().getDecorView());
		}
		View root = top.getWindow().getDecorView();
		// The picture matches the decor view's laid-out size; under native graphics mode draw()
		// paints real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== Screenshot: target/start.png ===\n");
	}

	/**
	 * Walks the tree depth first, skipping any view that is not shown, along with its children. A
	 * field prints its text, or its hint in brackets when empty, so an empty field hinted "Name"
	 * prints "[field] (Name)"; other text views, buttons included, print only when they hold text.
	 */
	static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			System.out.println("[field] " + (e.getText().length() > 0 ? e.getText() : "(" + e.getHint() + ")"));
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
