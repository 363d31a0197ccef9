package ir.ralvetec.axeplus.model;

import java.util.List;

/**
 * The int features count as present when non-zero; elevations holds north, south, east, west.
 */
public class CadDetails {
    public int floorPlan;
    public int dimensionPlan;
    public int sectionsNumber;
    public int furniture;
    public List<String> elevations;
}
