/*
 * Turns a file's CAD or plan details into lines of Persian text and wraps them in a
 * DetailsAdapter. buildCadItems always produces five lines and buildPlanItems always produces
 * four. Numeric flags count as present when they are nonzero. Both methods read file.details
 * directly, so the matching details object, and for CAD the elevations list, must be non-null.
 */
package ir.ralvetec.axeplus.util;

import android.content.Context;

import ir.ralvetec.axeplus.adapter.DetailsAdapter;
import ir.ralvetec.axeplus.model.CadDetails;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.PlanDetails;

import java.util.ArrayList;
import java.util.List;

public class FileDetailsFormatter {

    public static DetailsAdapter buildCadItems(Context context, File file) {

        List<String> details = new ArrayList<>();
        CadDetails cad = file.details.cadDetails;

        // Treated as a yes/no flag: any nonzero value, negative values included, gives the "has"
        // line.
        if (cad.floorPlan != 0)
            details.add("دارای پلان طبقات");
        else
            details.add("بدون پلان طبقات");

        if (cad.dimensionPlan != 0)
            details.add("دارای اندازه گذاری");
        else
            details.add("بدون اندازه گذاری");

        // Zero gives the "without" line; any other value is written as a number, so sectionsNumber
        // 3 puts the digit 3 into the line.
        if (cad.sectionsNumber == 0)
            details.add("بدون برش (مقطع)");
        else
            details.add(String.format("دارای %s برش (مقطع)", String.valueOf(cad.sectionsNumber)));

        if (cad.furniture != 0)
            details.add("دارای مبلمان");
        else
            details.add("بدون مبلمان");

        // Calling size() means elevations must be non-null; an empty list gives the single
        // "without" line.
        if (cad.elevations.size() == 0)
            details.add("بدون نما");
        else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("دارای نمای: ");

            for (String loc : cad.elevations) {
                // A direction other than the four listed adds no word, but it can still be
                // followed by a separator.
                switch (loc) {
                    case "north":
                        stringBuilder.append("شمالی");
                        break;
                    case "south":
                        stringBuilder.append("جنوبی");
                        break;
                    case "east":
                        stringBuilder.append("شرقی");
                        break;
                    case "west":
                        stringBuilder.append("غربی");
                        break;
                }

                // The separator depends on the first position of the value, not the current one,
                // so the last entry skips its separator only if that value does not appear
                // earlier: for [north, south, north], indexOf returns 0 on the last pass and a
                // separator is appended.
                int index = cad.elevations.indexOf(loc);
                if (index != cad.elevations.size() - 1)
                    stringBuilder.append(" ،");
            }
            details.add(stringBuilder.toString());
        }

        return new DetailsAdapter(context, details);
    }

    public static DetailsAdapter buildPlanItems(Context context, File file) {

        List<String> details = new ArrayList<>();
        PlanDetails plan = file.details.planDetails;

        // Floors and units are always shown, even when they are zero; since each label begins with
        // a space, "%s %s" leaves two spaces after the number.
        details.add(String.format("%s %s", String.valueOf(plan.floors), " طبقه"));
        details.add(String.format("%s %s", String.valueOf(plan.units), " واحد (در همه طبقات)"));

        // A bedroom count of zero gives a "without" line instead of "0".
        if (plan.bedRooms != 0)
            details.add(String.format("%s %s", String.valueOf(plan.bedRooms), " اتاق خواب (در همه واحدها)"));
        else
            details.add("بدون اتاق خواب");

        if (plan.garages != 0)
            details.add(String.format("%s %s", String.valueOf(plan.garages), " پارکینگ (برای همه واحدها)"));
        else
            details.add("بدون پارکینگ");

        return new DetailsAdapter(context, details);
    }
}
