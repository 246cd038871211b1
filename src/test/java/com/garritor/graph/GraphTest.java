/*
 * Draws each chart onto a 480×800 bitmap canvas and counts the circles and text through
 * Robolectric's shadow canvas history. Each data point is expected to add one circle. ColumnGraph,
 * given no data, draws twelve.
 */
package com.garritor.graph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.garritor.air.CitySiteAQI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachChartDrawsItsPointsOnACanvas() {
		LineGraphOne history = new LineGraphOne(context);
		ArrayList<CitySiteAQI> points = new ArrayList<CitySiteAQI>();
		for (int aqi : new int[] { 60, 120, 90 }) {
			CitySiteAQI point = new CitySiteAQI();
			point.aqi = aqi;
			// Gives the labels "11-20", "11-21" and "11-22".
			point.timePoint = "11-2" + points.size();
			points.add(point);
		}
		history.setDataList(points);
		Canvas canvas = canvas();
		history.draw(canvas);
		assertEquals(3, shadowOf(canvas).getCirclePaintHistoryCount());
		// The seventh text drawn on the canvas is the second point's label.
		assertEquals("11-21", shadowOf(canvas).getDrawnTextEvent(6).text);

		LineGraph line = new LineGraph(context);
		// The width is set to match the canvas width.
		line.setmScreenWidth(480);
		line.setDatas(new ArrayList<Integer>(Arrays.asList(40, 80, 120, 160)));
		canvas = canvas();
		line.draw(canvas);
		assertEquals(4, shadowOf(canvas).getCirclePaintHistoryCount());

		canvas = canvas();
		new ColumnGraph(context).draw(canvas);
		// No data is set, yet twelve circles are expected.
		assertEquals(12, shadowOf(canvas).getCirclePaintHistoryCount());
	}

	@Test
	public void readingsOfZeroDrawOnTheAxis() {
		LineGraphOne history = new LineGraphOne(context);
		ArrayList<CitySiteAQI> points = new ArrayList<CitySiteAQI>();
		// The AQI is left at its default of 0, so both points lie on the axis but still draw a
		// circle each.
		for (int i = 0; i < 2; i++) {
			CitySiteAQI point = new CitySiteAQI();
			point.timePoint = "11-2" + i;
			points.add(point);
		}
		history.setDataList(points);
		Canvas canvas = canvas();
		history.draw(canvas);
		assertEquals(2, shadowOf(canvas).getCirclePaintHistoryCount());

		LineGraph line = new LineGraph(context);
		// No screen width is set here, and each zero still draws one circle.
		line.setDatas(new ArrayList<Integer>(Arrays.asList(0, 0)));
		canvas = canvas();
		line.draw(canvas);
		assertEquals(2, shadowOf(canvas).getCirclePaintHistoryCount());
	}

	private static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	}
}
