/*
 * Builds the CAD search filters: the parent's sort entry plus five plan-type check boxes and a
 * minimum and maximum area range. getFilters starts from the parent's map. Only when at least one
 * of these controls is set does it add an "advanced-search" flag, a "y" entry for each checked box
 * and the raw area text.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import ir.ralvetec.axeplus.R;

import java.util.HashMap;

public class CadFilterOptionView extends SortFilterView {
    /**
     * These initializers run after the SortFilterView constructor has inflated the layout from
     * getOptionLayoutId, so each lookup finds a view that already exists.
     */
    private CheckBox floorCheck = findViewById(R.id.check_floor);
    private CheckBox dimensionCheck = findViewById(R.id.check_dimension);
    private CheckBox furnitureCheck = findViewById(R.id.check_furniture);
    private CheckBox sectionCheck = findViewById(R.id.check_section);
    private CheckBox elevationCheck = findViewById(R.id.check_elevation);
    private EditText minAreaEdit = findViewById(R.id.et_min_area);
    private EditText maxAreaEdit = findViewById(R.id.et_max_area);

    public CadFilterOptionView(Context context) {
        super(context);
    }

    @Override
    public HashMap getFilters() {
        HashMap filterList = new HashMap<String, String>();
        filterList.putAll(super.getFilters());
        if(hasNoAdvancedFilters()) return filterList;

        filterList.put("advanced-search", "y");
        if(floorCheck.isChecked())
            filterList.put("floor-plan", "y");
        if(sectionCheck.isChecked())
            filterList.put("section", "y");
        if(elevationCheck.isChecked())
            filterList.put("elevation", "y");
        if(furnitureCheck.isChecked())
            filterList.put("furniture-plan", "y");
        if(dimensionCheck.isChecked())
            filterList.put("dimen-plan", "y");
        // Area values are sent exactly as typed, with no number check; an empty field adds no key.
        String text = minAreaEdit.getText().toString();
        if(!text.equals(""))
            filterList.put("min-area", text);
        text = maxAreaEdit.getText().toString();
        if(!text.equals(""))
            filterList.put("max-area", text);

        return filterList;
    }

    /**
     * True when every box is unchecked and both area fields are empty; text made only of spaces
     * counts as set, because it is not equal to "".
     */
    protected boolean hasNoAdvancedFilters() {
        return !dimensionCheck.isChecked() && !elevationCheck.isChecked() && !floorCheck.isChecked() && !furnitureCheck.isChecked() && !sectionCheck.isChecked() && minAreaEdit.getText().toString().equals("") && maxAreaEdit.getText().toString().equals("") ;
    }

    @Override
    protected int getOptionLayoutId() {
        return R.layout.component_filter_option_cad;
    }
}
