/*
 * Keeps the indicator row in step with the gallery by checking the radio button whose id equals
 * the selected position, so the buttons need ids 0, 1, 2 and so on.
 */
package com.android.juke;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

// 截图切换时选中对应的指示点(id即序号)
class RadioSelectListener implements AdapterView.OnItemSelectedListener {
	private final RadioGroup radioGroup;

	RadioSelectListener(FA fa, RadioGroup radioGroup) {
		this.radioGroup = radioGroup;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		radioGroup.check(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
