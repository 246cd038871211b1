/*
 * Draws a line chart like ColumnGraph, but with fixed-pixel geometry and caller-supplied values.
 * setDatas provides the values; if none are given, the first draw generates seven random ones.
 * setmScreenWidth sets the width from which stroke widths, text size, circle radius and label
 * offsets are divided. Call it before the first draw, because at its default of 0 all those sizes
 * are 0. onDraw recomputes xScale, yScale and the yCoordinate labels each pass.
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

import java.util.ArrayList;
import java.util.Random;

public class LineGraph extends View{
	private Paint linePaint;
	private Paint ciclePaint;
	private Paint textPaint;
	private Paint axisPaint;
	private ArrayList<Integer> datas;
	
	ArrayList<String> strs;
	
	/**
	 * Fixed pixels, independent of screen size; an origin at y = 400 with a 400 px Y axis puts the
	 * axis top at y = 0.
	 */
	private int xPoint = 180;   //原点的X坐标  xPint是原点
	private int yPoint = 400;   //原点的Y坐标  yPint是原点
	private int xAxis = 800; //X坐标轴的长度  xAxis是x轴的长度
	private int yAxis = 400;  //Y坐标轴的长度
	private int xScale=100;   //X坐标轴刻度
	private int yScale=50;  //Y坐标轴刻度
	
	private String[] xCoordinate = {"03/14","03/17","03/20"};
	private String[] yCoordinate = {"10","20","30","40","50"};//动态的
	
	private int mScreenHeight;
	
	private int mScreenWidth;
	public LineGraph(Context context) {
		super(context);
		
	}
	public LineGraph(Context context, AttributeSet attrs) {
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

	public ArrayList<Integer> getDatas() {
		// Returns the field itself, so after a draw with no data this is the random list onDraw
		// created.
		return datas;
	}

	/**
	 * Takes effect at the next redraw; passing null makes that draw generate seven random values
	 * again.
	 */
	public void setDatas(ArrayList<Integer> datas) {
		this.datas = datas;
	}

	/**
	 * 根据数据集合得到最大的一个值
	 * At least 1 for a list, so that onDraw can divide by it when no value is above 0.
	 * @param list 数据集合
	 * @return int  所需的最大的一个值
	 */
	public int getMaxValue(ArrayList<Integer> list) {
		int temp=0;
		// Examples: null gives 0, [0, 0] gives 1, and [30, 120] gives 120.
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
		
			// Only fills in when no list was set; values fall in 20..199 because results below 20
			// are raised to 20.
			if(datas == null) {
				datas = new ArrayList<Integer>();
				for(int i=0;i<7;i++) {
					int temp = new Random().nextInt(200);  //设置Y坐标的数值
					if(temp<20) {
						temp = 20;
					}
					datas.add(i, temp);
				}
			}
			
			//Y坐标值
	        yScale = yAxis/(yCoordinate.length+1);             //Y轴刻度间距的计算
			// Same step rule as the column graph, max/5 + 1; a max of 1 gives step 1 and labels 1
			// to 5.
			int yCoordinatePer = this.getMaxValue(datas)/yCoordinate.length+1;
			for(int i=0; i<yCoordinate.length; i++) {          //Y坐标的计算
				yCoordinate[i] = Integer.toString((i+1)*yCoordinatePer);
			}
			
	        axisPaint = new Paint();    //x,y轴采用的paint
	    	axisPaint.setColor(Color.WHITE);
	    	axisPaint.setStyle(Paint.Style.STROKE);
	    	axisPaint.setStrokeWidth(mScreenWidth/72);
	    	
			textPaint = new Paint();    //x,y轴数字采用的paint
			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(mScreenWidth/30);
			
			ciclePaint = new Paint();  //数据点采用的paint
			ciclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			ciclePaint.setAntiAlias(true);
			ciclePaint.setColor(Color.GREEN);
			
			linePaint = new Paint(axisPaint);
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(mScreenWidth/150);
            
			//画x,y轴
			canvas.drawLine(xPoint, yPoint, xPoint, yPoint-yAxis, axisPaint);
			canvas.drawLine(xPoint-mScreenWidth/144, yPoint,xPoint+xAxis, yPoint, axisPaint);
			
		    int labelY;
		    
			for(int i=0; i<yCoordinate.length; i++) {
				labelY = yPoint-(i+1)*yScale;
				try {
					// Labels sit mScreenWidth/16 px to the left of the Y axis.
					canvas.drawText(yCoordinate[i], xPoint - mScreenWidth/16, labelY, textPaint);
				}catch(Exception e){}
			}
			

			  
			 Path path=new Path();
			 path.reset(); //清空path里面的内容，但原有的fillType仍然会被保留
			 // An empty list passed to setDatas skips every point, leaving only the axes and the
			 // labels 1 to 5.
			 if(datas != null && datas.size()>0) {
				 xScale = xAxis/(datas.size()+1);   //X轴刻度间距的计算
				 for(int i=0;i<datas.size();i++) {
					 // With seven values xScale is 800/8 = 100, so point i sits at x = 280 +
					 // 100*i. For yAxis 400, max 200 and value 50, the height is 100000/6 = 16666,
					 // then /200 = 83, giving y = 317.
					 float preY = yPoint - (datas.get(i)*yAxis*yCoordinate.length/(yCoordinate.length+1))/this.getMaxValue(datas);//计算大约开始的y轴初始值，相对值
					 if(i == 0) {
						 path.moveTo((float)(xPoint+(i+1)*xScale),preY);
		    		 } else {
		    			 path.lineTo((float)(xPoint+(i+1)*xScale), preY);
		    		 }
					 if(i==0||i==datas.size()/2||i==datas.size()-1) {
						 // Text is centred half a step left of its point and drawn only at the
						 // first, middle and last index.
						 canvas.drawText("03/31", xPoint+(i+1)*xScale-xScale/2, yPoint+mScreenWidth/25, textPaint);
					 }
					 canvas.drawCircle(xPoint+(i+1)*xScale, preY, mScreenWidth/100, ciclePaint);
				 }
				 // Stroked once with linePaint after all circles, so the line covers them.
				 canvas.drawPath(path, linePaint);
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
	

	
	public void setmScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}
	public void setmScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
	}
}
