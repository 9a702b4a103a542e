package cn.solvario.ui;

import android.app.Activity;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import cn.solvario.sdk.model.AreaInfo;
import cn.solvario.sdk.model.ChannelMessage;
import cn.solvario.sdk.model.PhoneCardInfo;

/**
 * Asks for the SIM's area and operator, which phone-bill pay needs to query the balance.
 */
public class PhoneInfoView extends PromptView {
	private static final String[]	areaNames	= {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"};
	private ItemPicker				areaPicker;
	private Spinner					operatorSpinner;

	public PhoneInfoView(Activity activity, ChannelMessage channel) {
		super(activity, channel);
		setPrompt("请选择手机号码所属地区及运营商");
		List<AreaInfo> areas = new ArrayList<AreaInfo>();
		for (String name : areaNames) {
			AreaInfo area = new AreaInfo();
			area.name = name;
			areas.add(area);
		}
		areaPicker = new ItemPicker(activity, areas, "点击选择地区");
		addInput(areaPicker.label);
		operatorSpinner = new Spinner(activity);
		operatorSpinner.setAdapter(new OperatorAdapter(activity));
		addInput(operatorSpinner);
	}

	/**
	 * The area's name and the operator's card id, as "name,id"; null until an area is chosen.
	 */
	public String getPhoneInfo() {
		if (areaPicker.selected == null)
			return null;
		return areaPicker.selected.name + "," + ((PhoneCardInfo) operatorSpinner.getSelectedItem()).carId;
	}
}
