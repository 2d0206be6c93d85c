/*
 * Game screen that runs the board game level by level for the players held in the game context.
 * setupPlayers (reached through StartGameCallback) builds one piece per player and calls
 * startRound, which lays out the board and shows a level-start popup. A roll plays on a background
 * thread that posts to DiceRollHandler, which steps the piece and finally calls movePlayer.
 * movePlayer either ends the round or calls onTileLanded, which shows a card, jumps a goto or ends
 * the turn. The rolling flag and the end buttons' clickability gate input between these stages,
 * and popups hand control on through ActionCallback objects.
 */
package activities;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.foreplayapp.google.free.R;

import models.Card;
import models.GameBoard;
import models.GameObjects.Deck;
import models.GameObjects.DeckTheme;
import models.GameObjects.InfoDisplayEvent;
import models.GameObjects.Level;
import models.GameObjects.TileType;
import models.Player;
import models.Position;
import models.TrackableEvent;

import views.GamePiece;
import views.Tile;
import views.TileLayout;

public class Game extends BaseActivity {

	
	/**
	 * Container to which popups and cards are added and from which they are removed.
	 */
	FrameLayout rootLayout;
	
	private TileLayout tileLayout;
	private GameBoard gameBoard;
	private List<Player> players;
	private GamePiece gamePiece;
	
	private TextView popupText;
	/**
	 * Views shared with the listener classes. popupView and cardView are inflated once, on first
	 * use, and then reused.
	 */
	View popupView, cardView, endGameButton, endRoundButton, gameCardButton, cardDoneButton, cardRedoButton, cardPenaltyButton;
	TextView infoContent;
	private TextView selectedCardContent;
	private ImageView selectedCardBg;
	
	private Animation popupSlideIn, cardSlideIn;
	Animation popupSlideOut;
	
	private MediaPlayer diceSound;
	
	/**
	 * Built in onCreate, so they post to the UI thread; background tasks send messages to them
	 * instead of touching views directly.
	 */
	Handler diceRollHandler, tileHandler, cardHandler, callbackHandler;
	
	/**
	 * winner is the first player to finish in this round; startRound resets it to null.
	 */
	Player currentPlayer, winner;
	/**
	 * Indexed [row][column] and rebuilt by layoutBoard each round.
	 */
	Tile tiles[][];
	
	boolean roundOver;
	
	/**
	 * Maps a path index to grid coordinates. Index 0 is where pieces start each round, and index
	 * tileCount - 1 is the last tile, where a move stops.
	 */
	Position[] tilePath;
	int tileCount;
	
	// Constants for the rolling of dice
	final int diceRollCount = 7;
	/**
	 * Milliseconds between dice faces.
	 */
	final int frameDelay = 40;
	/**
	 * Milliseconds before each tile step and before the final resolve.
	 */
	final int pauseDelay = 500;
	private final Random random = new Random();
	/**
	 * Zero-based face of the last roll (0 to 5); a move covers lastRoll + 1 tiles.
	 */
	int lastRoll = 6;
	/**
	 * Set while a roll, its moves or an end-of-round popup is pending; rollDice does nothing while
	 * it is true.
	 */
	boolean rolling = false;
	private LinearLayout diceContainer;
	ImageView diceImage;
	/**
	 * Index i holds the drawable for face i + 1.
	 */
	Drawable[] diceFaces = new Drawable[6];
	private ImageView avatarImage;
	/**
	 * The current player's path index as the animation sees it. selectCurrentPlayer loads it from
	 * the model, and DiceRollHandler advances it one step at a time.
	 */
	int playerPosition = 0;
	
	
	SQLiteDatabase database;
	
	
	@Override
	public void onBackPressed() {
		confirmEndGame();
	}

	@Override
	protected String getAdStatus() {
		return "GameBottomBanner";
	}
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        
        rootLayout = (FrameLayout)findViewById(R.id.game);
        
        // Set up sounds and graphics
        diceSound = MediaPlayer.create(this, R.raw.roll);
        
              
        findViewById(R.id.go_back).setOnClickListener(new GoBackClickListener(this));
        
        avatarImage = (ImageView)findViewById(R.id.avatar);
        
        // Cache the dice faces
        for(int i = 0; i < 6; i++) {
        	// Looks up the drawables dice_1 to dice_6 by name, so a roll of 0 shows dice_1.
        	diceFaces[i] = getResources().getDrawable(
        			getResources().getIdentifier("dice_" + (i+1), "drawable", getPackageName()));
        }
        
        diceContainer = (LinearLayout)findViewById(R.id.diceContainer);
        diceContainer.setOnClickListener(new DiceClickListener(this));
        // The dice stay unclickable until setupPlayers enables them, so no roll can start before
        // the pieces exist.
        diceContainer.setClickable(false);
        
        diceImage = (ImageView)findViewById(R.id.dice);
        
        // The handlers are created here, on the UI thread, so their messages run on it.
        callbackHandler = new CallbackHandler(this);
        
        tileHandler = new TileHandler(this);
        
        cardHandler = new CardHandler(this);
        
        diceRollHandler = new DiceRollHandler(this);
        
        
        endGameButton = findViewById(R.id.btn_end_game);
        endGameButton.setOnClickListener(new EndGameClickListener(this));
        
        endRoundButton = findViewById(R.id.btn_end_round);
        endRoundButton.setOnClickListener(new EndRoundClickListener(this));
        // Both end buttons stay off until checkKinkyTheme or endTurn turns them on.
        endRoundButton.setClickable(false);
        endGameButton.setClickable(false);

        tileLayout = (TileLayout)findViewById(R.id.game_board_tiles);
        if(getGameContext().isFirstTimeUse()) {
			trackEventWithParamsFlag(TrackableEvent.GAME_STARTED_FIRST_TIME, getGameParams(), true);
        } else {
			trackEventWithParamsFlag(TrackableEvent.GAME_STARTED, getGameParams(), true);
        }
        // Weigh in to possibly trigger the showing of an interstitial
		showInterstitialIfDue();
        // Get started
        new DatabaseLoadTask(this).execute();

    }

    /**
     * Each callback is created once with the activity and forwards to a single Game method when a
     * popup is dismissed.
     */
    ActionCallback endTurnCallback = new EndTurnCallback(this);
	
	ActionCallback setupCallback = new StartGameCallback(this);
	
	ActionCallback nextRoundCallback = new NextRoundCallback(this);
	
	ActionCallback finishGameCallback = new FinishGameCallback(this);
	
	ActionCallback kinkyCallback = new KinkyCallback(this);
	
	/**
	 * Sets up the players' respective GamePiece views
	 */
	final void setupPlayers() {
        // Called once the game context holds the board and players; it must run before any roll,
        // because tilePath, tileCount and the pieces are set here.
        gameBoard = getGameContext().getGameboard();
		players = getGameContext().getPlayers();
		
		diceContainer.setClickable(true);
		
		// Retrieve the Path for the current game board
		tilePath = gameBoard.getTilePath();
		tileCount = gameBoard.getNumberOfTiles();
		
		// Create the GamePiece views for each player
		int[] positions = {Gravity.BOTTOM | Gravity.LEFT, 
				Gravity.BOTTOM | Gravity.RIGHT,
				Gravity.TOP | Gravity.RIGHT,
				Gravity.TOP | Gravity.LEFT};
		
		// Each player takes the next corner gravity; positions holds four entries, so at most four
		// players fit.
		int i = 0;
		for(Player player : players) {
			gamePiece = new GamePiece(this);
			gamePiece.setImageDrawable((Drawable)player.getGamePieceDrawable());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT, positions[i++]);
			gamePiece.setLayoutParams(params);
			player.setGamePieceView(gamePiece);
		}
		// Starts the first round on the freshly built pieces.
		startRound();
	}
	
	/**
	 * Message for an event with no move outcome, which means no redo variant.
	 */
	String getMessage(Object infoEventObj) {
		return getMessageForAction(infoEventObj, null);
	}
	
	/**
	 * Looks up text in the current level's message map. An InfoDisplayEvent is keyed by its
	 * toString() alone. Other objects get toString() plus a modifier, with "_redo" inserted first
	 * for a REDO action. For example, a card of type X with two active players and the other
	 * player not skipping looks up X + "nextturn", or X + "_redonextturn" on redo.
	 */
	String getMessageForAction(Object infoEventObj, MoveOutcome action) {
		// Counts players still in the round; with one or none left, the modifier is always
		// "skipturn".
		List<Player> listPlayers = new ArrayList<Player>();
		for(Player p : getGameContext().getPlayers()) {
			if(!p.isFinished()) {
				listPlayers.add(p);
			}
		}
		int currentPlayer = getGameContext().getCurrentPlayerId();
		String skipModifier;
		if(listPlayers.size() > 1) {
			// Check whether the other player's next turn is skipped
			skipModifier = (getGameContext().getPlayers().get(1 - currentPlayer).isSkipNextTurn()) ? "skipturn" : "nextturn";
		} else {
			skipModifier = "skipturn";
		}
		// Check if this was a redo = show different content
		if(infoEventObj instanceof InfoDisplayEvent) {
			return getGameContext().getGameAndCardMessagesForCurrentLevel().get(infoEventObj.toString());
		} else if(action != null && action.equals(MoveOutcome.REDO)) {
			return getGameContext().getGameAndCardMessagesForCurrentLevel().get(infoEventObj.toString() + "_redo" + skipModifier);
		} else {
			return getGameContext().getGameAndCardMessagesForCurrentLevel().get(infoEventObj.toString() + skipModifier);
		}
	}
	
	/**
	 * Runs from FinishGameCallback after GAME_DONE. It disables the dice, marks the game finished
	 * in the context and closes the activity.
	 */
	final void finishGame() {
		if(getGameContext().isFirstTimeUse()) {
			logEvent(TrackableEvent.GAME_STARTED_FIRST_TIME);
		} else {
			logEvent(TrackableEvent.GAME_STARTED);
		}
		if(getGameContext().isFirstTimeUse()) {
			trackEventWithParams(TrackableEvent.GAME_FINISHED_FIRST_TIME, getGameParams());
		} else {
			trackEventWithParams(TrackableEvent.GAME_FINISHED, getGameParams());
		}
		diceContainer.setClickable(false);
		// Mark this game as complete
		getGameContext().setGameFinished(true);
		finish();
	}
	
	/**
	 * Runs from the transition popup. It advances the level through the turn controller, and
	 * startRound then rebuilds the board for that level.
	 */
	final void nextRound() {
		showInterstitialIfDue();
		
		getTurnController().advanceLevel();
		startRound();
	}
	
	/**
	 * Runs after the level-start popup is dismissed. It re-enables the end buttons, and on level
	 * one with KINKY selected it shows one more popup with no callback.
	 */
	final void checkKinkyTheme() {
		// Display a message indicating that the "Kinky" theme is selected
		if(getGameContext().getCurrentLevel().equals(Level.ONE) && 
				getGameContext().getSelectedThemes().containsKey(DeckTheme.KINKY)) {
			showPopup(getMessage(InfoDisplayEvent.SELECT_KINKY), true, true, null);
		}
		endRoundButton.setClickable(true);
		endGameButton.setClickable(true);
	}
	
	/**
	 * Disables the end buttons and warns about empty ACT decks. It then resets the round state,
	 * selects the current player, lays out the board and shows the level-start popup, whose
	 * dismissal calls checkKinkyTheme.
	 */
	private void startRound() {
		endRoundButton.setClickable(false);
		endGameButton.setClickable(false);
		
		// Ensure the decks are still loaded for all players
		for(Player p : players) {
			// One non-cancelable dialog is shown for each player whose ACT deck is empty, so two
			// such players get two dialogs.
			if(!p.isDeckNotEmpty(Deck.ACT)) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	    	builder.setMessage(getString(R.string.alert_confirm_player_empty_deck));
    	    	builder.setCancelable(false);
    	    	builder.setPositiveButton(R.string.alert_confirm_end_game_positive, new EmptyDeckConfirmListener(this));
    	    	builder.show();
			}
		}
		
		if(getGameContext().getCurrentLevel().equals(Level.ONE)) {
			if(getGameContext().isFirstTimeUse()) {
				trackEventWithParamsFlag(TrackableEvent.LEVEL_ONE_STARTED_FIRST_TIME, getGameParams(), true);
			} else {
				trackEventWithParamsFlag(TrackableEvent.LEVEL_ONE_STARTED, getGameParams(), true);
			}
		} else {
			if(getGameContext().isFirstTimeUse()) {
				trackEventWithParamsFlag(TrackableEvent.LEVEL_TWO_STARTED_FIRST_TIME, getGameParams(), true);
			} else {
				trackEventWithParamsFlag(TrackableEvent.LEVEL_TWO_STARTED, getGameParams(), true);
			}
		}
		winner = null;
		roundOver = false;
		// Clearing rolling here re-enables the dice after the end-of-round popup held them.
		rolling = false;
		selectCurrentPlayer();
		// Render the tile layout
		layoutBoard(this);
		showPopup(getMessage(getGameContext().getCurrentLevel().equals(Level.ONE)
				? InfoDisplayEvent.LEVEL_ONE_START
				: InfoDisplayEvent.LEVEL_TWO_START), true, true, kinkyCallback);
	}
	
	/**
	 * Rebuilds the tile grid for the current level and edition, then puts every piece on path
	 * position 0.
	 */
	private void layoutBoard(Context context) {
		int columns = gameBoard.getColumns();
		int rows = gameBoard.getRows();
		
		// Tile size and centering offsets are computed only on level one and reused for later
		// levels. For example, 600x400 available with 6 columns and 5 rows gives tileSize min(100,
		// 80) = 80, offsetX (600 - 480) / 2 = 60 and offsetY 0.
		if(getGameContext().getCurrentLevel().equals(Level.ONE)) {
			// Size the tiles to fit the available space, in a TableLayout
			int availableWidth = tileLayout.measuredWidth;
			int availableHeight = tileLayout.measuredHeight;

			tileSize = Math.min(availableWidth / columns, availableHeight / rows);
			offsetX = (availableWidth - tileSize * columns) / 2;
			offsetY = (availableHeight - tileSize * rows) / 2;
		}
		
		// Remove all existing tiles and reset the table
		
		tileLayout.removeAllViews();
		
		// Create all, empty, tiles
		TileType[][] tileLayout = gameBoard.getTileLayoutForEditionAndLevel(
				getGameContext().getGameEdition(), getGameContext().getCurrentLevel());
		
		// Sized [rows][columns], so tilePath's x is the row and y is the column.
		tiles = new Tile[rows][columns];
		
		for(int i = 0; i < rows; i++) {
			TableRow row = new TableRow(context);
			for(int j = 0; j < columns; j++) {
				// -1 means no image: BLANK tiles, and ACT tiles with an unmatched couple type, get
				// a Tile without an ImageView.
				int tileResId = -1;
				switch(tileLayout[i][j]) {
					case START: tileResId = R.drawable.tile_start; break;
					case DRINKS: tileResId = R.drawable.tile_drinks; break;
					case PENALTY: tileResId = R.drawable.tile_penalty; break;
					case SURPRISE: tileResId = R.drawable.tile_surprise; break;
					case ACT:
						switch(getGameContext().getCoupleType()) {
							case F_F: tileResId = R.drawable.tile_act_f_f; break;
							case M_F: tileResId = R.drawable.tile_act_m_f; break;
							case M_M: tileResId = R.drawable.tile_act_m_m; break;
							default: tileResId = -1; break;
						}
						break;
					case TRUTH_DARE: tileResId = R.drawable.tile_truth_dare; break;
					case STRIP: tileResId = R.drawable.tile_strip; break;
					case SKIP: tileResId = R.drawable.tile_skip; break;
					case SKIP_INVALID: tileResId = R.drawable.tile_skip; break;
					case GOTO: tileResId = R.drawable.tile_goto; break;
					case EMPTY: tileResId = R.drawable.tile_empty; break;
					case BLANK: tileResId = -1; break;
					case END: tileResId = R.drawable.tile_end; break;
				}
				ImageView tileImage = null;
				if(tileResId >= 0) {
					tileImage = new ImageView(getApplicationContext());
					// Bitmaps are cached under the resource id as a string; a miss decodes the
					// resource and stores the result.
					Bitmap tileBitmap = getCachedBitmap(String.valueOf(tileResId));
					if(tileBitmap != null) {
						tileImage.setImageBitmap(tileBitmap);
					} else {
						tileBitmap = BitmapFactory.decodeResource(getResources(), tileResId);
						tileImage.setImageBitmap(tileBitmap);
						cacheBitmap(String.valueOf(tileResId), tileBitmap);
					}
				}
				tiles[i][j] = new Tile(context, tileLayout[i][j], tileImage);
				row.addView(tiles[i][j], tileSize, tileSize);
			}
			this.tileLayout.addView(row);
		}
		
		// The same offsets on both sides center the grid in the available space.
		LinearLayout.LayoutParams tableRowLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		tableRowLayout.setMargins(offsetX, offsetY, offsetX, offsetY);
		this.tileLayout.setLayoutParams(tableRowLayout);
		
		// Re-draw the players over the new board
		for(Player p : players) {
			// Pieces leave last round's tiles first, because Android's addView throws when a child
			// already has a parent.
			ViewParent parent = ((View)p.getGamePieceView()).getParent();
			if(parent != null) {
				// Remove the gamePiece from its container
				if(parent instanceof Tile) {
					((Tile)parent).removeView((View)p.getGamePieceView());
				}
			}
		}
		
		// Put the pieces back
		for(Player p : players) {
			// Every piece starts on path position 0 of the new board.
			tiles[tilePath[0].x][tilePath[0].y].addView((View)p.getGamePieceView());
		}
		
	}
		
	/**
	 * Loads the current player, its path position and its avatar from the game context.
	 */
	private void selectCurrentPlayer() {
		currentPlayer = getGameContext().getCurrentPlayer();
		playerPosition = currentPlayer.getPosition();
		avatarImage.setImageDrawable((Drawable)currentPlayer.getAvatarDrawable());
	}
	
	/**
	 * Precomputes diceRollCount faces from 0 to 5 on the UI thread. Only the last face counts, and
	 * DiceRollAnimation plays them all off the UI thread.
	 */
	final void rollDice() {
		if(!rolling) {
			// Setting rolling first makes further dice clicks do nothing until endTurn or
			// startRound clears it.
			rolling = true;
			endRoundButton.setClickable(false);
			endGameButton.setClickable(false);
			int[] newRolls = new int[diceRollCount];
			for(int i = 0; i < diceRollCount; i++) {
				newRolls[i] = random.nextInt(6);
			}
			// Kept zero-based; the step loop and movePlayer each add one.
			lastRoll = newRolls[diceRollCount - 1];
			new Thread(new DiceRollAnimation(this, newRolls)).start();
			diceSound.start();
			
		}
	}
	
	/**
	 * Called by DiceRollHandler after the step animation. It moves the model lastRoll + 1 tiles,
	 * clamped to the last tile, which finishes the player. For example, position 10 with lastRoll
	 * 3 and tileCount 14 gives 14, which is at least 13, so the position becomes 13 and the player
	 * is finished.
	 */
	final void movePlayer() {
		currentPlayer.setLastDiceRoll(lastRoll + 1);
		int newPosition = currentPlayer.getPosition() + lastRoll + 1;
		if(newPosition >= tileCount - 1) {
			newPosition = tileCount - 1;
			currentPlayer.setFinished(true);
		}
		currentPlayer.setPosition(newPosition);
		
		// Check if this is the winner
		if(currentPlayer.isFinished()) {
			// The first finisher wins and gets a popup. A later finisher ends the round only when
			// no unfinished player is left.
			if(winner != null) {
				int counter = 0;
				for(Player p : getGameContext().getPlayers()) {
					// Counts players who are not finished.
					counter = p.isFinished() ? counter : counter + 1;
				}
				if(counter == 0) {
					// This is not the winner, and they're the last player to finish, so the round is over
					roundOver = true;
				}
			} else {
				// We have the first player to win
				// Mark them as the winner so this code block will not be run again
				winner = getGameContext().getCurrentPlayer();
				// winner must be set before the popup so a later finisher takes the other branch.
				currentPlayer.setWon(true);
				// Show the appropriate popup
				showPopup(getMessage(getGameContext().getCurrentLevel().equals(Level.ONE) 
						? InfoDisplayEvent.LEVEL_ONE_WON
						: InfoDisplayEvent.LEVEL_TWO_WON), true, true, null);
			}
		}
		// Check if the round is over
		if(roundOver) {
			// Both end buttons are disabled so the round cannot be ended twice while its closing
			// popup is up.
			endRoundButton.setClickable(false);
			endGameButton.setClickable(false);
			if(getGameContext().getCurrentLevel().isLastLevel()) {
				
				if(getGameContext().isFirstTimeUse()) {
					logEvent(TrackableEvent.LEVEL_TWO_STARTED_FIRST_TIME);
				} else {
					logEvent(TrackableEvent.LEVEL_TWO_STARTED);
				}
				if(getGameContext().isFirstTimeUse()) {
					trackEventWithParams(TrackableEvent.LEVEL_TWO_FINISHED_FIRST_TIME, getGameParams());
				} else {
					trackEventWithParams(TrackableEvent.LEVEL_TWO_FINISHED, getGameParams());
				}
				showInterstitialIfDue();
				// This was the last level. Tell the user and end the game
				showPopup(getMessage(InfoDisplayEvent.GAME_DONE), true, true, finishGameCallback);
				
			} else {
				if(getGameContext().isFirstTimeUse()) {
					logEvent(TrackableEvent.LEVEL_ONE_STARTED_FIRST_TIME);
				} else {
					logEvent(TrackableEvent.LEVEL_ONE_STARTED);
				}
				if(getGameContext().isFirstTimeUse()) {
					trackEventWithParams(TrackableEvent.LEVEL_ONE_FINISHED_FIRST_TIME, getGameParams());
				} else {
					trackEventWithParams(TrackableEvent.LEVEL_ONE_FINISHED, getGameParams());
				}
				// The transition message is picked with the turn controller's Random; an empty
				// list makes nextInt throw.
				List<String> messages = getGameContext().getTransitionContent();
				Random random = getTurnController().random;
				String message = messages.get(random.nextInt(messages.size()));
				showPopup(message, true, true, nextRoundCallback);
			}
			// rolling stays set until the next round starts, so the dice start no move under the
			// end-of-round popup.
			rolling = true;
		} else {
			// The tile-type tag, set by DiceRollHandler on each step, decides what the landing
			// does.
			onTileLanded((TileType)((GamePiece)currentPlayer.getGamePieceView()).getTag(R.id.tag_tile_type));
		}
	}
	
	/**
	 * Passes the turn through the turn controller, then loads the new current player and
	 * re-enables the dice and end buttons.
	 */
	public void endTurn() {
		getTurnController().nextTurn();
		
		selectCurrentPlayer();
		rolling = false;
		
		endRoundButton.setClickable(true);
		endGameButton.setClickable(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the dice sound created in onCreate.
		diceSound.release();
	}
	
	/**
	 * Shows the "general" popup with the provided message.
	 * 
	 * @param text	the message to show
	 */
	public void showPopup(String text, boolean slideIn, boolean slideOut, ActionCallback callback) {
		
		// The view, its text, its animations and their listeners are built once; later calls only
		// swap the text, the tag and the click listener.
		if(popupView == null) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.general_popup, null);
			popupText = (TextView)popupView.findViewById(R.id.popup_text_content);
			popupText.setVisibility(View.VISIBLE);
			popupText.setMovementMethod(new ScrollingMovementMethod());
			
			Button button = (Button)popupView.findViewById(R.id.popup_negative_btn);
			button.setVisibility(View.GONE);
			
			popupSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_down);
	        popupSlideIn.setAnimationListener(new PopupSlideInListener(this, button));
	        popupSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_up);
	        popupSlideOut.setAnimationListener(new PopupSlideOutListener(this, button));
	        
	        // Set a default text for the button, but we can change this later if we need
	        button.setText(getString(R.string.btn_label_next));
		}
		
		// Scrolls back to the top so a long earlier message does not leave the new one scrolled.
		popupText.scrollTo(0, 0);
		popupText.setText(text);
		
		// Removed again only by the dismiss listeners, so a popup must be dismissed before the
		// next call, because Android refuses a child that already has a parent.
		rootLayout.addView(popupView);
		Button button = (Button)popupView.findViewById(R.id.popup_negative_btn);
		// The callback travels as the button's tag and is read on dismissal. With slide-in, the
		// button becomes visible when PopupSlideInListener sees the animation end.
		if(slideIn) {
			popupView.startAnimation(popupSlideIn);
			button.setTag(callback);
		} else {
			button.setTag(callback);
			button.setVisibility(View.VISIBLE);
		}
		
		 
		// With slide-out, the callback runs through PopupSlideOutListener and callbackHandler after the
		// animation; otherwise PopupDismissClickListener runs it at once.
		if(slideOut) {
			button.setOnClickListener(new PopupSlideOutClickListener(this));
		} else {
			button.setOnClickListener(new PopupDismissClickListener(this, button));
		}
	}
	
	/**
	 * Dispatches on the landed tile type. START, BLANK and END end the turn, card tiles open a
	 * card, TRUTH_DARE draws from the TRUTH deck and GOTO jumps.
	 */
	public void onTileLanded(TileType type) {
		switch(type) {
			case START:
			case BLANK:
			case END:
				endTurn();
				break;
			case DRINKS:
			case STRIP:
			case SURPRISE:
			case EMPTY:
			case PENALTY:
			case ACT:
				// getMessage(type) keys on the type plus the next-turn modifier, without a redo
				// part.
				showCard(type, getCardContent(type), getMessage(type), false);
				break;
			case TRUTH_DARE:
				showTruthDareCard();
				break;
			case SKIP:
				// Skip the next player's turn
				getGameContext().getCurrentPlayer().setSkipNextTurn(true);
				showCard(type, getCardContent(type), getMessage(type), false);
				break;
			// Move the piece to the goto target, then handle the target tile
			// after a short delay from a background thread
			case GOTO:
				// Goto targets are indexed by path position, and the player's position is still
				// the GOTO tile here. GotoLandingTask handles the target tile after transitionDelay, so a
				// target that is itself GOTO jumps again.
				movePieceTo(getGameContext().getGameboard().getGotoTargets()[getGameContext().getCurrentPlayer().getPosition()]);
				
				// The delay runs on its own thread so the UI thread can draw the jump first.
				Thread t = new Thread(new GotoLandingTask(this));
				t.start();
				break;
		}
	}
	
	/**
	 * Moves the current piece straight to a path index. It updates playerPosition, the model
	 * position and the tile type tag that TileHandler reads.
	 */
	public void movePieceTo(int newPosition) {
		// The old tile is read before playerPosition changes, and the piece leaves it because a
		// view can have only one parent.
		Tile oldTile = tiles[tilePath[playerPosition].x][tilePath[playerPosition].y];
		playerPosition = newPosition;
		Tile newTile = tiles[tilePath[newPosition].x][tilePath[newPosition].y];
		
		currentPlayer.setPosition(newPosition);
		GamePiece piece = (GamePiece)currentPlayer.getGamePieceView();
		piece.setTag(R.id.tag_tile_type, newTile.getTileType());
		
		if(oldTile != null) {
			oldTile.removeView(piece); 
		}
		newTile.addView(piece);
	}
	
	/**
	 * Set by layoutBoard on level one and reused afterwards.
	 */
	int tileSize = 0;
	int offsetX = 0, offsetY = 0;
	
	/**
	 * Milliseconds GotoLandingTask waits before the target tile is handled.
	 */
	int transitionDelay = 200;
	
	Animation cardSlideOut;
	/**
	 * Adds the card view, built once on first use, and slides it in. The done and redo buttons
	 * carry the landed type, while the penalty button always carries PENALTY. The slide-in
	 * listener gets REDO only when allowRedo is set.
	 */
	void showCard(TileType type, String content, String infoContent, boolean allowRedo) {
		if(cardView == null) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cardView = inflater.inflate(R.layout.game_card, null);
			
			cardView.setBackgroundColor(Color.TRANSPARENT);
			
			
			gameCardButton = cardView.findViewById(R.id.btn_game_card);
			gameCardButton.setVisibility(View.GONE);
			
			this.infoContent = (TextView)cardView.findViewById(R.id.info_content);
			this.infoContent.setMovementMethod(new ScrollingMovementMethod());
			this.infoContent.setVisibility(View.GONE);
			
			// Setup the background and content views of the base card
			selectedCardBg = (ImageView)cardView.findViewById(R.id.selected_card_bg);
			selectedCardContent = (TextView)cardView.findViewById(R.id.selected_card_content);
			selectedCardContent.setMovementMethod(new ScrollingMovementMethod());
			
			cardSlideIn = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
			cardSlideOut = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
			
			cardDoneButton = cardView.findViewById(R.id.btn_card_done);
			cardRedoButton = cardView.findViewById(R.id.btn_card_redo);
			cardPenaltyButton = cardView.findViewById(R.id.btn_card_penalty);
		}
		// As with the popup, the card must be removed before the next showCard, or addView fails
		// on a view that already has a parent.
		rootLayout.addView(cardView);
		
		// The listeners are replaced on every call so they carry this card's type.
		cardDoneButton.setOnClickListener(new TileClickListener(this, MoveOutcome.DONE, type));
		cardRedoButton.setOnClickListener(new TileClickListener(this, MoveOutcome.REDO, type));
		cardPenaltyButton.setOnClickListener(new TileClickListener(this, MoveOutcome.PENALTY, TileType.PENALTY));
		
		if(allowRedo) {
			cardSlideIn.setAnimationListener(new TileShowListener(this, MoveOutcome.REDO, type));
		} else {
			cardSlideIn.setAnimationListener(new TileShowListener(this, null, type));
		}
		
		cardView.startAnimation(cardSlideIn);
		
		selectedCardContent.scrollTo(0, 0);
		selectedCardContent.setText(content);
		
		this.infoContent.scrollTo(0, 0);
		this.infoContent.setText(infoContent);
	}
	
	/**
	 * A type whose card type is "deck" maps by name to a Deck constant, so it needs a Deck of the
	 * same name or valueOf throws.
	 */
	String getCardContent(TileType type) {
		String content;
		
		Deck deck = null;
		if(type.getCardType().equals("deck")) {
			deck = Deck.valueOf(type.name());
		}
		
		content = drawCardContent(type, deck);
		
		return content;
	}
	
	/**
	 * For deck tiles, this draws the current player's next card and records its use in the
	 * database. For standalone tiles, it reads the player's standalone text. Any other card type
	 * returns an empty string.
	 */
	private String drawCardContent(TileType type, Deck deck) {
		String content = "";
		String cardType = type.getCardType();
		if(cardType.equals("deck")) {
			Card card = getGameContext().getCurrentPlayer().getNextCardForDeck(deck);
			content = card.getContent();
			getDatabase().recordCardUsage(card, getGameContext());
		} else if(cardType.equals("standalone")) {
			List<Player> listPlayers = new ArrayList<Player>();
			for(Player p : getGameContext().getPlayers()) {
				if(!p.isFinished()) {
					listPlayers.add(p);
				}
			}
			
			// SKIP with only one unfinished player uses the SKIP_INVALID text; with more players
			// the content stays empty and the SKIP text is used below.
			if(type.equals(TileType.SKIP)) {
				if(listPlayers.size() > 1) {
					content = "";
				} else {
					content = getGameContext().getCurrentPlayer().getStandaloneCards().get(TileType.SKIP_INVALID);
				}
			}
			if(content.equals("")) {
				content = getGameContext().getCurrentPlayer().getStandaloneCards().get(type);
			}
		}
		return content;
	}
	
	/**
	 * Truth-or-dare tiles always draw from the TRUTH deck, and their info message is keyed on that
	 * Deck rather than on the tile type.
	 */
	private void showTruthDareCard() {
		Deck deck = Deck.TRUTH;
		
		String content = drawCardContent(TileType.TRUTH_DARE, deck);
		showCard(TileType.TRUTH_DARE, content, getMessage(deck), false);
	}
}
