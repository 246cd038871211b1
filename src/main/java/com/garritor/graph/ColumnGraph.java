/*
 * Draws a point-and-line chart of integers on a View. onDraw fills in twelve random values when no
 * data exists, derives five Y-axis labels from the largest value, then draws the axes, the labels,
 * one circle per value and a path joining them. Origin and axis lengths come from Util's screen
 * size when the view is built. The setters change these fields, but onDraw recomputes xScale,
 * yScale and every yCoordinate entry on each pass, overwriting what was set.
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

import com.garritor.util.Util;

import java.util.ArrayList;
import java.util.Random;

public class ColumnGraph extends View{
	private Paint linePaint;
	private Paint ciclePaint;
	private Paint textPaint;
	private Paint axisPaint;
	private ArrayList<Integer> datas;
	
	
	/**
	 * Read from Util's static sizes once, at construction; later changes to those sizes do not
	 * move the graph.
	 */
	private int xPoint = Util.mScreenWidth/10;   //原点的X坐标  xPint是原点
	private int yPoint = Util.mScreenHeight/5;   //原点的Y坐标  yPint是原点
	private int xAxis = Util.mScreenWidth*3/5; //X坐标轴的长度  xAxis是x轴的长度
	/**
	 * Equal to yPoint by default, so the Y axis runs from the origin up to the view's top edge (y
	 * = 0).
	 */
	private int yAxis = Util.mScreenHeight/5;  //Y坐标轴的长度
	private int xScale=100;   //X坐标轴刻度
	private int yScale=50;  //Y坐标轴刻度
	
	private String[] xCoordinate = {"2015/03/13","2015/03/17","2015/03/20"};
	/**
	 * Only the length (5) matters here; onDraw replaces every entry before drawing.
	 */
	private String[] yCoordinate = {"10","20","30","40","50"};//动态的
	
	public ColumnGraph(Context context) {
		super(context);
		
	}
	public ColumnGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	 
	public int getxPoint() {
		return xPoint;
	}

	public void setxPoint(int xPoint) {
		this.xPoint = xPoint;
	}

	public int getyPoint() {
		return yPoint;
	}

	public void setyPoint(int yPoint) {
		this.yPoint = yPoint;
	}

	/**
	 * 根据数据集合得到最大的一个值
	 * @param list 数据集合
	 * @return int  所需的最大的一个值
	 */
	public int getMaxValue(ArrayList<Integer> list) {
		// Returns 0 for null, for an empty list, or when no value is above 0; [30, 120, 75] gives
		// 120.
		int temp=0;
		int max = 0;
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
		
			// ColumnGraph has no setter for datas, so the first draw always builds twelve values
			// in 20..199 and later draws reuse them.
			if(datas == null) {
				datas = new ArrayList<Integer>();
				for(int i=0;i<12;i++) {
					int temp = new Random().nextInt(200);  //设置Y坐标的数值
					if(temp<20) {
						temp = 20;
					}
					datas.add(i, temp);
				}
			}
			
			//Y坐标值
	        yScale = yAxis/(yCoordinate.length+1);             //Y轴刻度间距的计算
			// Label step is max/5 + 1. For max 199 this gives 39 + 1 = 40, so the labels are 40,
			// 80, 120, 160 and 200, and the top label is never below the maximum.
			int yCoordinatePer = this.getMaxValue(datas)/yCoordinate.length+1;
			for(int i=0; i<yCoordinate.length; i++) {          //Y坐标的计算
				yCoordinate[i] = Integer.toString((i+1)*yCoordinatePer);
			}
			
	        // Paints are rebuilt on every draw and sized from the screen width; a width of 1080
	        // gives 3 px strokes and 34 px text.
	        axisPaint = new Paint();    //x,y轴采用的paint
	    	axisPaint.setColor(Color.BLACK);
	    	axisPaint.setStyle(Paint.Style.STROKE);
	    	axisPaint.setStrokeWidth(Util.mScreenWidth/288);
	    	
			textPaint = new Paint();    //x,y轴数字采用的paint
			textPaint.setColor(Color.BLACK);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(Util.mScreenWidth/31);
			
			ciclePaint = new Paint();  //数据点采用的paint
			ciclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			ciclePaint.setAntiAlias(true);
			ciclePaint.setColor(Color.GREEN);
			
			linePaint = new Paint(axisPaint);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(Util.mScreenWidth/288);
            
			//画x,y轴
			canvas.drawLine(xPoint, yPoint, xPoint, yPoint-yAxis, axisPaint);
			canvas.drawLine(xPoint-Util.mScreenWidth/576, yPoint,xPoint+xAxis, yPoint, axisPaint);
			
		    int labelY;
		    
			for(int i=0; i<yCoordinate.length; i++) {
				// Label i sits (i+1)*yScale above the origin; with yScale = yAxis/6 the fifth
				// label lands at 5/6 of the axis height.
				labelY = yPoint-(i+1)*yScale;
				try {
					canvas.drawText(yCoordinate[i], xPoint, labelY, textPaint);
				}catch(Exception e){}
			}

			  
			 Path path=new Path();
			 path.reset(); //清空path里面的内容，但原有的fillType仍然会被保留
			 
			 // Divides by size+1 to leave one empty step before the first point; twelve values on
			 // a 648 px axis give 648/13 = 49 px.
			 xScale = xAxis/(datas.size()+1);   //X轴刻度间距的计算
			 //画曲线的代码,每个数据一个点
			 for(int i=0;i<datas.size();i++) {
				 // Integer height is value*yAxis*5/6/max, so the largest value rises 5/6 of the
				 // axis. For example, yAxis 384, max 200 and value 100 give 192000/6 = 32000, then
				 // /200 = 160 px above yPoint.
				 float preY = yPoint - (datas.get(i)*yAxis*yCoordinate.length/(yCoordinate.length+1))/this.getMaxValue(datas);//计算大约开始的y轴初始值，相对值
				 // The first point starts the path; each later point adds a straight segment from
				 // the previous one.
				 if(i == 0) {
					 path.moveTo((float)(xPoint+(i+1)*xScale),preY);
	    		 } else {
	    			 path.lineTo((float)(xPoint+(i+1)*xScale), preY);
	    		 }
				 canvas.drawCircle(xPoint+(i+1)*xScale, preY, 15, ciclePaint);
				 // Time text appears only under the first, middle and last points: indices 0, 6
				 // and 11 for twelve values.
				 if(i==0||i==datas.size()-1||i==datas.size()/2) {
					 canvas.drawText("12:00", xPoint+(i+1)*xScale-Util.mScreenWidth/25, yPoint+40, textPaint);
				 }
			 }
	  
			 // The path is stroked after all circles, so the line lies on top of them.
			 canvas.drawPath(path, axisPaint);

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

	public String[] getxCoordinate() {
		return xCoordinate;
	}

	public void setxCoordinate(String[] xCoordinate) {
		this.xCoordinate = xCoordinate;
	}

	public String[] getyCoordinate() {
		return yCoordinate;
	}

	public void setyCoordinate(String[] yCoordinate) {
		this.yCoordinate = yCoordinate;
	}
	

	
}
