/*
 * Turns a schematic view into a schematic command by mapping the view type to a type code and
 * setting two exit bitmasks, availableExits and exits. Destination, exit and U-turn views use
 * fixed values. General and roundabout views walk their branches in describeBranches, which rounds
 * each angle to a 45-degree mark and looks its bit up in AngleBitMaps.DEGREE_TO_BITS. The logger
 * from ServiceProvider also decides whether a readable branch description is built for the debug
 * line.
 */
package com.garmin.android.navigation.guidance;

import com.garmin.android.command.AngleBitMaps;
import com.garmin.android.command.Logger;
import com.garmin.android.command.SchematicCommand;
import com.garmin.android.command.ServiceProvider;
import com.garmin.android.transport.ByteSwapper;
import com.rentatec.nk.iface.NK_IBranch;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISchematicView;

public final class SchematicInfo extends SchematicCommand {
    /**
     * May be null; every use is guarded, and a null logger also turns off building the branch
     * description.
     */
    protected Logger logger;


    public SchematicInfo() {
        super();
        logger = ServiceProvider.getService().getLogger();
    }

    public SchematicInfo(NK_ISchematicView schematicView) {
        super();
        logger = ServiceProvider.getService().getLogger();

        if (null != schematicView) {
            // Only the description text depends on this; exit bits are set either way.
            final boolean traverse = (null != logger);
            String msg = "";
            switch (schematicView.getType()) {
                case SCHEMATIC_GENERAL:
                    type = 1;
                    msg = describeBranches(schematicView.getBranches(), traverse);
                    break;
                case SCHEMATIC_ROUNDABOUT_LEFT:
                    type = 4;
                    msg = describeBranches(schematicView.getBranches(), traverse);
                    // Must follow describeBranches, which stores the target branch's bit in
                    // availableExits; roundabouts then also count the target among the allowed
                    // exits.
                    exits |= availableExits;
                    break;
                case SCHEMATIC_ROUNDABOUT_RIGHT:
                    type = 8;
                    msg = describeBranches(schematicView.getBranches(), traverse);
                    exits |= availableExits;
                    break;
                case SCHEMATIC_UTURN_LEFT:
                    type = 16;
                    break;
                case SCHEMATIC_UTURN_RIGHT:
                    type = 32;
                    break;
                case SCHEMATIC_DESTINATION_AHEAD:
                    type = 64;
                    // Destination and exit views have no branch walk, so their bits are fixed
                    // here.
                    availableExits |= 0x10;
                    break;
                case SCHEMATIC_DESTINATION_LEFT:
                    type = 64;
                    availableExits |= 0x40;
                    break;
                case SCHEMATIC_DESTINATION_RIGHT:
                    type = 64;
                    availableExits |= 4;
                    break;
                case SCHEMATIC_EXIT_LEFT:
                    type = 2;
                    availableExits |= 0x20;
                    exits |= 0x10;
                    break;
                case SCHEMATIC_EXIT_RIGHT:
                    type = 2;
                    availableExits |= 8;
                    exits |= 0x10;
                    break;
                default:
                    // Invalid schematic type
                    break;
            }
            if (null != logger) {
                logger.debug(
                        "NK_SchematicAdapter: type[" + Integer.toHexString(type) + "] activeExits[" + Integer.toBinaryString(ByteSwapper.swapBytes(availableExits))
                                + "] availableExits[" + Integer.toBinaryString(ByteSwapper.swapBytes(exits)) + "] angles{" + msg + "}");
            }
        }
    }


    /**
     * Walks the branches in order, rounds each angle, and updates exits, availableExits and type
     * as side effects; returns the description text, which stays empty when traverse is false.
     */
    private String describeBranches(final NK_IObjectArray<NK_IBranch> rawBranches, final boolean traverse) {
        String result = "";
        final int numBranches = rawBranches.getCount();
        for (int idx = 0; idx < numBranches; ++idx) {
            NK_IBranch branch = rawBranches.getArrayObject(idx);
            // Round the branch angle to the nearest 45.0 degree position:
            float angle = branch.getAngle();
            // E.g. 270 becomes -90; only the magnitude is rounded below, and the sign is restored
            // afterwards.
            if (angle > 180.0f) {
                // Move angles above 180 into the negative range
                angle -= 360.0f;
            }
            int numMarks = 0;
            // Stops at the first mark strictly above the magnitude, capping numMarks at 5; e.g.
            // 100 stops at 3 (135), and 180 runs out at 5.
            do {
                if (Math.abs(angle) < (numMarks * 45)) break; // The angle is found between the current and previous marks
                ++numMarks;
            }
            while (numMarks <= 4);
            // Compares the distance to the upper mark with the distance to the lower one, both
            // truncated to int; e.g. 100 gives 35 > 10 and picks 90, while 30 gives 15 vs 30 and
            // picks 45.
            int adjustedAngle;
            // Pick the closer of the two neighbouring marks
            if (((numMarks * 45) - (int)Math.abs(angle)) > (int)(Math.abs(angle) - ((numMarks - 1) * 45))) {
                adjustedAngle = (angle < 0) ? -1 * ((numMarks - 1) * 45) : ((numMarks - 1) * 45);
            } else {
                adjustedAngle = (angle < 0) ? -1 * ((numMarks) * 45) : ((numMarks) * 45);
            }

            // Add the branch information to the output message:
            if (traverse) result += "[" + branch.getAngle() + " -> " + adjustedAngle;

            // Determine the exit direction flags for each type of branch:
            switch (branch.getType()) {
                case BRANCH_ALLOWED:
                    // Turn the appropriate bit on in the 'exits' field:
                    if (traverse) result += "; A";

                    // Angles missing from the map set no bit and are only logged.
                    if (AngleBitMaps.DEGREE_TO_BITS.containsKey(adjustedAngle)) {
                        this.exits |= AngleBitMaps.DEGREE_TO_BITS.get(adjustedAngle);

                        // A general schematic changes its type once any of its branches is allowed:
                        if (this.type == 1) this.type = 2;
                    } else {
                        // theres an invalid adjustedAngle here, log it for future reference:
                        if (null != logger) {
                            logger.error("Invalid rounded angle from current branch: " + Integer.toString(adjustedAngle));
                        }
                    }
                    break;
                case BRANCH_TARGET:
                    // Set the 'availableExits' field to the bit of the target branch:
                    if (traverse) result += "; T";

                    // Assigned rather than OR'd, so if several branches are targets the last one
                    // wins.
                    this.availableExits = AngleBitMaps.DEGREE_TO_BITS.get(adjustedAngle).byteValue();
                    break;
                case BRANCH_FORBIDDEN:
                    if (traverse) result += "; F";
                    break;
                default:
                    // Invalid branch type.
            }

            if (traverse) result += "]";
        }

        return result;
    }
}
