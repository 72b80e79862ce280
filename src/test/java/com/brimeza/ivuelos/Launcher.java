/*
 * Runs the Start test through JUnit from a main method, printing the trace of each failure and
 * exiting with 0 on success and 1 otherwise. Start starts the sample data server, builds the main
 * screen, and prints the texts of its visible views.
 */
package com.brimeza.ivuelos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
 * Starts the app as a user would: the stand-in data server with the sample data,
 * then iVuelosActivity under Robolectric; prints the main screen's texts.
 * mvn -q test-compile exec:exec
 */
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws Exception {
			ServerCase.startServer();
			print(Robolectric.buildActivity(iVuelosActivity.class).setup().get()
					.getWindow().getDecorView());
		}

		/**
		 * Walks the view tree depth first, and a hidden view is skipped with all its children. A
		 * text view prints its text, or its hint in brackets when the text is empty; an empty view
		 * without a hint prints nothing.
		 */
		private static void print(View view) {
			if (view.getVisibility() != View.VISIBLE)
				return;
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				if (text.length() > 0 || text.getHint() != null)
					System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
			}
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i));
		}
	}
}
