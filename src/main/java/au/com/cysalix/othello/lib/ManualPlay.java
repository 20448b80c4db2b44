/*
 * Game.Player whose methods do nothing: play returns without using the listener, and it reports
 * itself as not automatic, not working and never interrupted.
 */
package au.com.cysalix.othello.lib;

public class ManualPlay implements Game.Player {
    @Override
    public void play(Game game, Board.Colour colour, Listener listener) {

    }

    @Override
    public void interrupt() {

    }

    @Override
    public boolean interrupted() {
        return false;
    }

    @Override
    public boolean automatic() {
        return false;
    }

    @Override
    public boolean working() {
        return false;
    }
}
