package cn.solvario.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.solvario.sdk.model.AreaInfo;

/**
 * AdapterView item click listener that closes the popup and updates the
 * displayed label with the newly chosen item.
 */
class SelectionListener implements AdapterView.OnItemClickListener {
    final ItemPicker owner;

    SelectionListener(ItemPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView adapter, View selected, int position, long id) {
        // Close the popup first, then store the clicked item. The adapter's items must be
        // AreaInfo, or the cast throws.
        owner.popup.dismiss();
        owner.selected = (AreaInfo) adapter.getAdapter().getItem(position);
        owner.label.setText(owner.selected.name);
    }
}
