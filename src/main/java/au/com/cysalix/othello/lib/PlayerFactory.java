/*
 * Builds an AutoPlay for a skill level. Levels 0 to 3 pair small fixed skill values with simpler
 * evaluators, and any other level passes level - 3 with ImprovedEvaluator, so level 5 gives
 * skill(2, ImprovedEvaluator).
 */
package au.com.cysalix.othello.lib;

public class PlayerFactory {
    public static AutoPlay create(int level) {
        AutoPlay play = new AutoPlay();
        switch (level) {
        case 0:
            play.skill(0, new CornerEvaluator());
            break;

        case 1:
            play.skill(1, new CornerEvaluator());
            break;

        case 2:
            play.skill(1, new CornerXEvaluator());
            break;

        case 3:
            play.skill(1, new CornerXYZEvaluator());
            break;

        default:
            play.skill(level - 3, new ImprovedEvaluator());
            break;
        }

        return play;
    }
}
