/*
 * Shows a route's turn-by-turn steps as numbered rows. getView reuses recycled rows through a
 * cached ViewHolder and fills each row with the step's HTML instruction, its distance and
 * duration, and a two-digit position counter.
 */
package com.velvolio.controller.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvolio.R;
import com.velvolio.bean.StepBean;

import java.util.ArrayList;

/**
 * The array adapter that knows how to convert a list of StepBean objects
 * into a list of views.
 */
public class StepListAdapter extends ArrayAdapter<StepBean> {
	
	/**
	 * The same list given to the superclass; getView reads steps from it by position.
	 */
	private ArrayList<StepBean> stepBeanList = new ArrayList<StepBean>();
	private final Activity context;
	
	/**
	 * Caches a row's three text views in the row's tag, so each inflated row looks them up only
	 * once.
	 */
	static class ViewHolder {
		protected TextView stepCounter;
		protected TextView stepInstructionText;
		protected TextView stepInstructionValue;
	}

	/**
	 * The constructor.
	 * @param context - The activity in which the list of directions are showed.
	 * @param stepBeanList - The list of directions to display.
	 */
	public StepListAdapter(Activity context, ArrayList<StepBean> stepBeanList) {
		super(context, R.layout.step_list_layout, stepBeanList);
		
		this.context = context;
		this.stepBeanList = stepBeanList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if(rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.step_list_layout, null, true);
			
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.stepInstructionText = (TextView) rowView.findViewById(R.id.step_instruction_text);
			viewHolder.stepInstructionValue = (TextView) rowView.findViewById(R.id.step_instruction_value);
			viewHolder.stepCounter = (TextView) rowView.findViewById(R.id.step_counter);
			
			rowView.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) rowView.getTag();
		
		StepBean step = stepBeanList.get(position);
		
		viewHolder.stepInstructionText.setText(step.getInstructionText());
		// Html.fromHtml renders markup in the instruction, such as bold tags, instead of showing
		// it as raw text.
		viewHolder.stepInstructionText.setText(Html.fromHtml(step.getInstructionText()));
		// Joins distance and duration with a comma: a distance of 300 and a duration of "4 mins"
		// read "300, 4 mins".
		viewHolder.stepInstructionValue.setText(String.valueOf(step.getDistance()) + ", " +
				step.getDuration());
		
		// Position 0 shows "01" and position 9 shows "10".
		if(position < 9){
			viewHolder.stepCounter.setText("0"+String.valueOf(position + 1));
		} else {
			viewHolder.stepCounter.setText(String.valueOf(position + 1));
		}
		
		return rowView;
	}
}
