/*
 * Lays out a vertical quiz row that listens to its radio group and records the user's choice into
 * the QuestionsInfo stored as that group's tag.
 */
package com.lornelin.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class QuestionsView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
	
	private Context _context;
	private QuestionsInfo _qInfo;
	private String[] letters = { "a", "b", "c", "d", "e", "f" };
	private boolean _isfromCmeTab;
 
	public QuestionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		this.setOrientation(VERTICAL);
	}
 
	public QuestionsInfo getQInfo() {
		return _qInfo;
	}
 
	public void setQInfo(QuestionsInfo qInfo) {
		_qInfo = qInfo;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		QuestionsInfo info = (QuestionsInfo) group.getTag();
		// checkedId is the button index set by RadioGroupAdapter. It maps 0 to "a", 1 to "b" and
		// so on up to index 5, or is kept as digits such as "2" for the CME tab.
		info.setUserAns(_isfromCmeTab ? checkedId + "" : letters[checkedId]);
		info.setUserCheckedItem(checkedId);
	}

	public void setFromCmeTab(boolean isfromCmeTab) {
		this._isfromCmeTab = isfromCmeTab;
	}
}
