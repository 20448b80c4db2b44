/*
 * Saves a Game as its move list and restores it by replaying. writeToParcel writes a count, then
 * each history move's position and colour enum name. The Parcel constructor reads them back in
 * that same order into a fresh Game with no listener, so the replay sends no updates.
 */
package au.com.cysalix.othello.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class GameParcelable implements Parcelable {
    public static final Parcelable.Creator<GameParcelable> CREATOR
            = new Parcelable.Creator<GameParcelable>() {

        @Override
        public GameParcelable createFromParcel( Parcel in ) {
            return new GameParcelable( in );
        }

        @Override
        public GameParcelable[] newArray( int size ) {
            return new GameParcelable[size];
        }
    };

    private Game mGame = new Game();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The reader takes this count as the number of position and colour pairs that follow, so
        // it has to match the number of history entries written.
        dest.writeInt( 60 - mGame.getBoard().free() );
        for ( Board.Move move : mGame.getHistory() ) {
            dest.writeInt( move.mPos );
            dest.writeString( move.mColour.toString() );
        }
    }

    /**
     * Rebuilds the game by replaying each move through apply, so turn and passes are recomputed.
     * Colours are restored from their enum names.
     */
    public GameParcelable( Parcel in ) {
        int size = in.readInt();

        for ( int i = 0; i < size; ++i) {
            Board.Move move = new Board.Move();

            move.mPos = in.readInt();
            // valueOf throws for any string that isn't a Colour constant name.
            move.mColour = Board.Colour.valueOf( in.readString() );

            mGame.apply( move );
        }
    }
}
