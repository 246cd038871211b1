/*
 * Plots the AQI values of a list of CitySiteAQI records. Each redraw copies every record's aqi
 * into xCoordinates and takes the largest as the scale. It then draws five labelled horizontal
 * grid lines, followed by one vertex, circle and timePoint label per record at a fixed xScale
 * step. The path is stroked and restarted every five records, and each new run begins at the
 * previous record's point, so the line looks continuous. Grid length follows Util.mScreenWidth
 * unless the records need more room.
 */
package com.garritor.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garritor.air.CitySiteAQI;
import com.garritor.util.Util;

import java.util.ArrayList;

public class LineGraphOne extends View{
	private Paint linePaint;
	private Paint ciclePaint;
	private Paint textPaint;
	private Paint axisPaint;
	
	private int xPoint = 0;   //原点的X坐标  xPint是原点
	private int yPoint = 530 ;   //原点的Y坐标  yPint是原点
	private int xAxis = 800; //X坐标轴的长度  xAxis是x轴的长度
	private int yAxis = 400;  //Y坐标轴的长度
	private int xScale=200;   //X坐标轴刻度
	private int yScale=100;  //Y坐标轴刻度
	private int mScreenWidth = 1024;
	/**
	 * Replaced wholesale by setDataList; with null or an empty list only the grid is drawn,
	 * labelled 0 throughout.
	 */
	private ArrayList<CitySiteAQI> dataList = new ArrayList<CitySiteAQI>();
	/**
	 * Holds the aqi of each record in dataList order, used only for the maximum.
	 */
	private ArrayList<Integer> xCoordinates = new ArrayList<Integer>();
	
	public LineGraphOne(Context context) {
		super(context);
		
	}
	public LineGraphOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ArrayList<CitySiteAQI> getDataList() {
		return dataList;
	}
	public void setDataList(ArrayList<CitySiteAQI> dataList) {
		this.dataList = dataList;
	}


	/**
	 * 根据数据集合得到最大的一个值
	 * At least 1 for a list, so that onDraw can divide by it when no value is above 0.
	 * @param list 数据集合
	 * @return int  所需的最大的一个值
	 */
	public int getMaxValue(ArrayList<Integer> list) {
		int temp=0;
		// Examples: [0, 0] gives 1 and [90, 180] gives 180.
		int max = 1;
		if(list==null) {
			max = 0;
		} else if(list.size()>0) {
			for(int i=0;i<list.size();i++) {
				temp = list.get(i);
				if(temp > max) {
					max = temp;
				}
			}
		}
		return max;
	}	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		   super.onDraw(canvas);
			
	        axisPaint = new Paint();    //x,y轴采用的paint
	    	axisPaint.setColor(Color.WHITE);
	    	axisPaint.setStyle(Paint.Style.STROKE);
	    	axisPaint.setStrokeWidth(mScreenWidth/200);
	    	
			textPaint = new Paint();    //x,y轴数字采用的paint
			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(40);
			
			ciclePaint = new Paint();  //数据点采用的paint
			ciclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			ciclePaint.setAntiAlias(true);
			ciclePaint.setColor(Color.GREEN);
			
			linePaint = new Paint(axisPaint);
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.GREEN);
			linePaint.setStrokeWidth(mScreenWidth/180);
		    
		    System.out.println("111111111111");
		    // Record count used to size the grid; stays 1 when there are no records.
		    int xCoordinateLength = 1;
		    // 每次重绘都按当前数据重新收集AQI值
		    xCoordinates.clear();
		    if(dataList!=null&&dataList.size()!=0) {
		    	xCoordinateLength = dataList.size();
		    	for(int i=0;i<dataList.size();i++) {
		    		xCoordinates.add(dataList.get(i).aqi);
		    	}
		    	
		    }
		    
			// Integer step of max/5; for max 180 the labels are 0, 36, 72, 108 and 144. A value
			// equal to max plots 5*yScale above the origin, one step above the highest grid line.
			int yCoordinatePer = getMaxValue(xCoordinates)/5;
			//横向网格线及Y轴刻度
	          if(Util.mScreenWidth>=xScale*xCoordinateLength) {
			// Reached when every record fits on screen at xScale each; the grid then runs to
			// Util.mScreenWidth + 50.
			for(int i=0; i<5; i++) {
				
				canvas.drawLine(xPoint,yPoint - i*yScale,Util.mScreenWidth+50,yPoint - i*yScale,axisPaint);
				canvas.drawText(Integer.toString((yCoordinatePer*i)), xPoint+10, yPoint - i*yScale-10, textPaint);
			}
          } else {

  			// Otherwise the grid extends past the last record; six records at 200 px on a 1080 px
  			// screen reach x = 1250.
  			for(int i=0; i<5; i++) {
  				
  				canvas.drawLine(xPoint,yPoint - i*yScale,xScale*xCoordinateLength+50,yPoint - i*yScale,axisPaint);
  				canvas.drawText(Integer.toString((yCoordinatePer*i)), xPoint+10, yPoint - i*yScale-10, textPaint);
  					}
          }  
      	float preY = 0;
  		 Path path=new Path();
		 path.reset(); //清空path里面的内容，但原有的fillType仍然会被保留
		
		 if(dataList != null && xCoordinates != null && xCoordinates.size()>0) {

			 	// 每5个点为一段折线
			 	for(int i=0;i<dataList.size();i++) {

			 		// At i = 5, 10, … the path so far is drawn and reset. The new run then starts
			 		// at record i-1's point and draws a line to record i, so the pieces join. At i
			 		// = 0, the empty path draws nothing.
			 		if(i%5==0) {

			 			canvas.drawPath(path, linePaint);
			 			path.reset();
			 			if(i==0) {
			 				// With yPoint 530, yScale 100 and max 180, an aqi of 90 gives
			 				// 45000/180 = 250, so y = 280. Record i's x is xPoint + xScale*i +
			 				// xScale/2, so record 3 is at 700.
			 				preY = yPoint-(dataList.get(i).aqi)*5*yScale/this.getMaxValue(xCoordinates);
			 				path.moveTo(xPoint+xScale/2, preY);
			 			} else {
			 				preY = yPoint-(dataList.get(i-1).aqi)*5*yScale/this.getMaxValue(xCoordinates);
			 				path.moveTo(xPoint+xScale*i-xScale/2, preY);
			 				path.lineTo(xPoint+xScale*i+xScale/2, yPoint-(dataList.get(i).aqi)*5*yScale/this.getMaxValue(xCoordinates));
			 			}
			 		} else {
						 path.lineTo(xPoint+xScale*i+xScale/2, yPoint-(dataList.get(i).aqi)*5*yScale/this.getMaxValue(xCoordinates));
			 		}
					 // The time text starts a quarter step left of the point and 40 px below the
					 // origin line.
					 canvas.drawText(dataList.get(i).timePoint, xPoint+xScale*i+xScale/2-xScale/4, yPoint+40, textPaint);
					 preY = yPoint-(dataList.get(i).aqi)*5*yScale/this.getMaxValue(xCoordinates);
					 canvas.drawCircle(xPoint+xScale*i+xScale/2, preY, mScreenWidth/100, ciclePaint);
						// Strokes the last, unfinished run, since the loop otherwise draws only
						// when it reaches a multiple of five.
						if(i==dataList.size()-1) {

				 			canvas.drawPath(path, linePaint);
						}
			 	}
			 	
			 
		 }

   }


	
	public int getxScale() {
		return xScale;
	}

	public void setxScale(int xScale) {
		this.xScale = xScale;
	}

	public int getyScale() {
		return yScale;
	}

	public void setyScale(int yScale) {
		this.yScale = yScale;
	}

	public int getxAxis() {
		return xAxis;
	}

	public void setxAxis(int xAxis) {
		this.xAxis = xAxis;
	}

	public int getyAxis() {
		return yAxis;
	}

	public void setyAxis(int yAxis) {
		this.yAxis = yAxis;
	}
	public int getyPoint() {
		return yPoint;
	}
	public void setyPoint(int yPoint) {
		this.yPoint = yPoint;
	}

	
	public int getmScreenWidth() {
		return mScreenWidth;
	}
	/**
	 * Affects stroke widths and circle radius only; grid length uses Util.mScreenWidth instead.
	 */
	public void setmScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

}
