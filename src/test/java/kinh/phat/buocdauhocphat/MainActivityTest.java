/*
 * Robolectric tests of the lesson list and of PlayActivity opened from it. They rely on the
 * bundled database holding three lessons titled "Bai 1" to "Bai 3"; the first has audio and the
 * third does not. openLesson is shared with the service tests.
 */
package kinh.phat.buocdauhocphat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import kinh.phat.playbuocdauhocphat.PlayActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the launcher screen and taps the row at this position, as a user opens a lesson. */
	public static PlayActivity openLesson(int row) {
		// setup runs create, start and resume, so the list has laid out its rows before a child is
		// looked up.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.lv_truyen);
		// Passes the row's view and its position. The id 0 is ignored by MainActivity's listener.
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Building PlayActivity from the recorded intent hands it the same "_id" extra a real
		// launch would.
		return Robolectric.buildActivity(PlayActivity.class, next).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherListsEveryLessonTitle() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.lv_truyen);
		// getChildCount counts laid-out rows, so it equals the lesson count only while all three
		// rows fit on screen.
		assertEquals(3, lv.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals("Bai " + (i + 1), ((TextView) lv.getChildAt(i).findViewById(R.id.tv_tieude1)).getText().toString());
	}

	@Test
	public void tappingRowOpensThatLesson() {
		PlayActivity play = openLesson(1);
		assertEquals("Bai 2", text(play, R.id.textView1));
		assertEquals("Noi dung bai 2: mot cau chuyen ngan de doc va suy ngam.", text(play, R.id.textView2));
	}

	@Test
	public void playerShowsOnlyForLessonWithAudio() {
		assertEquals(View.VISIBLE, openLesson(0).findViewById(R.id.ll).getVisibility());
		assertEquals(View.GONE, openLesson(2).findViewById(R.id.ll).getVisibility());
	}

	@Test
	public void menuMakesBothTextsBiggerAndSmallerBy3px() {
		PlayActivity play = openLesson(0);
		play.onCreateOptionsMenu(new RoboMenu(play));
		TextView title = (TextView) play.findViewById(R.id.textView1);
		TextView body = (TextView) play.findViewById(R.id.textView2);
		float t = title.getTextSize(), b = body.getTextSize();
		play.onOptionsItemSelected(new RoboMenuItem(R.id.action_tang_size));
		// One increase adds 3 to the size. Two decreases then take it from t + 3 down to t - 3.
		assertEquals(t + 3, title.getTextSize(), 0.01);
		assertEquals(b + 3, body.getTextSize(), 0.01);
		play.onOptionsItemSelected(new RoboMenuItem(R.id.action_giam_size));
		play.onOptionsItemSelected(new RoboMenuItem(R.id.action_giam_size));
		assertEquals(t - 3, title.getTextSize(), 0.01);
		assertEquals(b - 3, body.getTextSize(), 0.01);
	}
}
