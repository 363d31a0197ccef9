/*
 * Builds the plan search filters: the parent's sort entry plus four seek-bar options for bedrooms,
 * floors, units and garages. Each option is a PlanOptionControl that wraps a label, a seek bar and
 * a check box from one sub-layout. A checked box means the option is ignored and its seek bar is
 * disabled. getFilters adds "advanced-search" and one entry for each unchecked option, and it
 * sends the same number the label shows.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;

import java.util.HashMap;

public class PlanFilterOptionView extends SortFilterView {
    private RadioGroup sortGroup = findViewById(R.id.radio_group_sort);
    private ViewGroup bedRoomLayout = findViewById(R.id.lay_bed_room),
            floorLayout = findViewById(R.id.lay_floor),
            unitLayout = findViewById(R.id.lay_unit),
            garageLayout = findViewById(R.id.lay_garage);
    /**
     * The boolean makes floors and units show and send progress + 1, while bedrooms and garages
     * use the raw progress; the sub-layouts already exist because the parent constructor inflated
     * them first.
     */
    private PlanOptionControl
            bedRoomOption = PlanOptionControl.create(bedRoomLayout, false),
            floorOption = PlanOptionControl.create(floorLayout, true),
            unitOption = PlanOptionControl.create(unitLayout, true),
            garageOption = PlanOptionControl.create(garageLayout, false);

    public PlanFilterOptionView(Context context) {
        super(context);
    }

    @Override
    public HashMap getFilters() {
        HashMap filterList = new HashMap<String, String>();
        filterList.putAll(super.getFilters());
        if (hasNoAdvancedFilters()) return filterList;

        filterList.put("advanced-search", "y");
        if (!bedRoomOption.enableCheck.isChecked())
            filterList.put("bed-rooms", String.valueOf(bedRoomOption.seekBar.getProgress()));
        // Progress 0 sends "1" here, which matches the label; for bed-rooms above, progress 0
        // sends "0".
        if (!floorOption.enableCheck.isChecked())
            filterList.put("floors", String.valueOf(floorOption.seekBar.getProgress() + 1));
        if (!unitOption.enableCheck.isChecked())
            filterList.put("units", String.valueOf(unitOption.seekBar.getProgress() + 1));
        if (!garageOption.enableCheck.isChecked())
            filterList.put("garages", String.valueOf(garageOption.seekBar.getProgress()));

        return filterList;
    }

    /**
     * True only when all four boxes are checked, meaning every option is left open.
     */
    protected boolean hasNoAdvancedFilters() {
        return bedRoomOption.enableCheck.isChecked() && floorOption.enableCheck.isChecked() && unitOption.enableCheck.isChecked() && garageOption.enableCheck.isChecked();
    }

    @Override
    protected int getOptionLayoutId() {
        return R.layout.component_filter_option_plan;
    }

    /**
     * Looks up its views by the shared ids tv, seek and check inside its own layout, so each
     * option sub-layout must use those ids.
     */
    private static class PlanOptionControl implements CheckBox.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
        TextView valueText;
        SeekBar seekBar;
        CheckBox enableCheck;
        // When set, the displayed value starts at 1 instead of 0
        private boolean isFloorNumbering = false;

        PlanOptionControl(ViewGroup layout, boolean isFloorNumbering) {
            valueText = layout.findViewById(R.id.tv);
            seekBar = layout.findViewById(R.id.seek);
            enableCheck = layout.findViewById(R.id.check);

            this.isFloorNumbering = isFloorNumbering;

            // The box is checked before the listener is attached, so onCheckedChanged does not run
            // here; that is why the seek bar is disabled by hand.
            enableCheck.setChecked(true);
            seekBar.setEnabled(false);
            enableCheck.setOnCheckedChangeListener(this);
            seekBar.setOnSeekBarChangeListener(this);
        }

        public static PlanOptionControl create(ViewGroup layout, boolean isFloorNumbering) {
            return new PlanOptionControl(layout, isFloorNumbering);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            seekBar.setEnabled(!isChecked);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 2 shows "3" for a floor-numbered option and "2" otherwise.
            valueText.setText(String.valueOf(isFloorNumbering ? progress + 1 : progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
