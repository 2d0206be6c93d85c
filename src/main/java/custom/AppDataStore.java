/*
 * Gives the game session Android storage and resources. It reads and writes whole text files in
 * app-private storage and keeps the serialized game state in "game.dat". It also builds level
 * messages, player decks and transition text from resources whose names join enum values with "$".
 * getGameData reads "game.dat" only while the inherited gameData field is null, and begin writes
 * the output of saveGameData back to that file. Every composed resource name must exist:
 * getIdentifier returns 0 for an unknown name, and getString then throws
 * Resources.NotFoundException.
 */
package custom;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.foreplayapp.google.free.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import app.store.GameSession;
import models.Card;
import models.GameContext;
import models.GameData;
import models.GameObjects.ActType;
import models.GameObjects.Deck;
import models.GameObjects.InfoDisplayEvent;
import models.GameObjects.TileType;
import models.Player;

public class AppDataStore extends GameSession  {

	/**
	 * Used for file, resource and asset access.
	 */
	private Context appContext;
	/**
	 * Supplies the card lists that setupPlayer loads for each deck.
	 */
	private ActDatabaseHelper database;
	
	public AppDataStore(Context appContext, ActDatabaseHelper database) {

		this.appContext = appContext;
		this.database = database;
	}
	
    /**
     * Reads the whole named file and decodes it with the platform default charset, the same
     * charset setProperty writes with. It returns null when the file does not exist, so a caller
     * can tell a file that was never written (null) from an empty one (""). A read error after the
     * file opens becomes a RuntimeException.
     */
    @Override
    public String getProperty(String filename) 
    {

        InputStream fis = null;
        BufferedInputStream bis = null;
        String properties = null;

        try 
        {
            // Throws FileNotFoundException for a missing file; the catch below then leaves
            // properties null.
            fis = appContext.openFileInput(filename);
            bis = new BufferedInputStream(fis);

            byte[] buffer = new byte[1024];
            // Bytes are decoded once at the end, so a character split between reads stays whole
            ByteArrayOutputStream sb = new ByteArrayOutputStream();

            try 
            {

                // read returns the number of bytes it filled, or -1 at the end. Only that many
                // bytes are copied, so a final short read of 300 bytes does not also copy 724
                // bytes left over from the previous read.
                for (int index = bis.read(buffer); index != -1; index = bis.read(buffer)) {

                    sb.write(buffer, 0, index);
                }

                properties = sb.toString();
            }
            catch (IOException e) 
            {
                throw new RuntimeException("Failed loading shared acts", e);
            }
        }
        catch (FileNotFoundException e) 
        {
            // do nothing
        } 
        finally 
        {
            // Each close has its own try, so a failure closing one stream still lets the other
            // close.
            try { if (bis!=null) bis.close(); } catch (IOException e) {}
            try { if (fis!=null) fis.close(); } catch (IOException e) {}
        }

        return properties;
    }
	
	/**
	 * Replaces "game.dat" with the output of saveGameData. MODE_PRIVATE truncates the file when it
	 * opens, so empty data leaves a zero-length file rather than the old contents. Any I/O error
	 * is rethrown unchecked.
	 */
	@Override
	public void begin() {

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try 
		{
			fos = appContext.openFileOutput("game.dat", Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);

			String data = saveGameData();

			if (data.length() > 0) {
				// Uses the default charset, matching the decoding in getGameData.
				bos.write(data.getBytes());
			}
		} 
		catch (IOException e) 
		{
			throw new RuntimeException(e);
		} 
		finally 
		{
			try { if (bos != null) bos.close(); } catch (IOException e) { }
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
	}

    /**
     * Writes the opposite direction of getProperty. Empty content leaves a zero-length file, which
     * getProperty reads back as "" rather than null. Null content throws NullPointerException at
     * the length check, and the finally block still runs.
     */
    @Override
    public void setProperty(String filename, String content) 
    {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try 
        {
            fos = appContext.openFileOutput(filename, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(fos);

            if (content.length() > 0) 
                bos.write(content.getBytes());
            
        } 
        catch (IOException e) 
        {
            throw new RuntimeException(e);
        } 
        finally 
        {
            try { if (bos!=null) bos.close(); } catch (IOException e) { }
            try { if (fos!=null) fos.close(); } catch (IOException e) { }
        }
        
    }	
	
	/**
	 * For each standalone tile type, each Deck value and the extra "_redo" name, stores two
	 * entries, keyed by the card name plus "skipturn" or "nextturn" with no separator. Each entry
	 * is a base string joined to a suffix string. For card c, level l and couple type t, the base
	 * resource is "info$c$l$t" and the suffixes are "info$c$l$t$skipturn" and
	 * "info$c$l$t$nextturn". Event messages are then added, keyed by the bare event name.
	 */
	@Override
	public void beginLevel(GameContext context) {
		Resources resources = this.appContext.getResources();

		Map<String, String> gameMessages = new HashMap<String, String>();

		List<String> cardNames = new ArrayList<String>();

		for (TileType tileType : TileType.getTileTypesByCardType("standalone")) {
			cardNames.add(tileType.toString());
		}

		for (Deck deck : Deck.values()) {
			cardNames.add(deck.toString());
		}

		// This name comes from neither loop above, so both of its suffixed resources must exist as
		// well.
		cardNames.add(Deck.ACT.toString() + "_redo");

		for (String card : cardNames) {

			StringBuilder key = new StringBuilder();
			StringBuilder resourceTag = new StringBuilder();

			key.append("info$").append(card).append("$").append(context.getCurrentLevel().toString()).append("$").append(context.getCoupleType().toString());

			resourceTag.append(key.toString()).append("$").append("skipturn");
			gameMessages.put(card + "skipturn", resources.getString(resources.getIdentifier(key.toString(), "string", appContext.getPackageName())) + resources.getString(resources.getIdentifier(resourceTag.toString(), "string", appContext.getPackageName())));

			// Clears the tag builder so the "nextturn" tag is not appended after the "skipturn"
			// one.
			resourceTag.setLength(0);
			resourceTag.append(key.toString()).append("$").append("nextturn");
			gameMessages.put(card + "nextturn", resources.getString(resources.getIdentifier(key.toString(), "string", appContext.getPackageName())) + resources.getString(resources.getIdentifier(resourceTag.toString(), "string", appContext.getPackageName())));
		}

		List<String> eventNames = new ArrayList<String>();

		for (InfoDisplayEvent event : InfoDisplayEvent.values()) {
			eventNames.add(event.toString());
		}

		for (String event : eventNames) {

			// Event texts depend only on the couple type, not on the level.
			String key = "info$" + event + "$" + context.getCoupleType().toString();
			gameMessages.put(event, resources.getString(resources.getIdentifier(key, "string", appContext.getPackageName())));
		}


		context.setGameAndCardMessagesForCurrentLevel(gameMessages);
	}

	/**
	 * Loads every deck from the database with the usage counts of player playerNum. Standalone
	 * card texts come from resources named "<tile>$<level>$<actType>", each of which must exist.
	 */
	@Override
	public void setupPlayer(GameContext context, Player player, int playerNum) {

		// Unlike beginLevel, these keys have no "info$" prefix.
		Resources resources = this.appContext.getResources();

		ActType actType = ActType.getActType(context.getPlayers(), player);

		Map<Deck, List<Card>> decks = new HashMap<Deck, List<Card>>();

		for (Deck deck : Deck.values()) {

			// Makes one database call per Deck value; the player's usage counts are selected by
			// playerNum.
			decks.put(deck, this.database.loadDeckCards(deck, context, actType, playerNum));
		}

		player.setDecks(decks);

		Map<TileType, String> standaloneCards = new HashMap<TileType, String>();

		List<TileType> tileTypes = TileType.getTileTypesByCardType("standalone");
		
		// The returned list must be mutable, or this add throws. SKIP_INVALID then gets its text
		// the same way as the standalone types.
		tileTypes.add(TileType.SKIP_INVALID);
		
		for (TileType tileType : tileTypes) {

			String key = new StringBuilder().append(tileType.toString() + "$" + context.getCurrentLevel().toString() + "$" + ActType.getActType(context.getPlayers(), player).toString()).toString();
			standaloneCards.put(tileType, resources.getString(resources.getIdentifier(key, "string", this.appContext.getPackageName())));
		}

		player.setStandaloneCards(standaloneCards);
	}

	/**
	 * Reads and loads the file only while gameData is null, then returns the inherited field. If
	 * "game.dat" is missing, nothing is loaded and the field is returned unchanged, which on a
	 * first run is null.
	 */
	@Override
	public GameData getGameData() {

		InputStream fis = null;
		BufferedInputStream bis = null;

		if (gameData == null) {

			try 
			{
				fis = appContext.openFileInput("game.dat");
				bis = new BufferedInputStream(fis);

				byte[] buffer = new byte[1024];
				// Bytes are decoded once at the end, so a character split between reads stays whole
				ByteArrayOutputStream sb = new ByteArrayOutputStream();

				try {
					for (int index = bis.read(buffer); index != -1; index = bis.read(buffer)) {

						sb.write(buffer, 0, index);
					}

					// Hands the full decoded text to loadGameData in one call, only after the
					// stream is exhausted.
					loadGameData(sb.toString());
				} catch (IOException e) {
					throw new RuntimeException("Failed loading game data from json", e);
				}
			} catch (FileNotFoundException e) {
				// do nothing
			} finally {
				try { if (bis != null) bis.close(); } catch (IOException e) {}
				try { if (fis != null) fis.close(); } catch (IOException e) {}
			}
		}
	

		return gameData;
	}


	
	/**
	 * Reads the string array named "transition$<coupleType>". Arrays.asList gives a fixed-size
	 * list backed by that array, so adding to the stored list throws.
	 */
	@Override
	public void initGame(GameContext context) {
		
		Resources resources = this.appContext.getResources();
		
		List<String> transitionContent = Arrays.asList(resources.getStringArray(resources.getIdentifier("transition$" + context.getCoupleType().toString(), "array", appContext.getPackageName())));

		context.setTransitionContent(transitionContent);

	}

	/**
	 * Merges two sources: the asset "app_main.props" and the raw resource app_platform. A source
	 * that fails to open or parse is skipped, and its keys are simply absent.
	 */
	@Override
	public Properties getProperties() {
		
		Properties config = new Properties();
		Properties propsMain = new Properties();
		Properties propsPlatform = new Properties();
		Properties propsConfig = new Properties();
		
        AssetManager am = appContext.getAssets();

        try 
        {
            InputStream mainStream = am.open("app" + "_main.props");
            propsMain.load(mainStream);
            mainStream.close();

        } 
        catch (IOException e) 
        {
            ;

        }

        try 
        {
            InputStream platformStream = appContext.getResources().openRawResource(R.raw.app_platform);
            propsPlatform.load(platformStream);
            platformStream.close();
        } 
        catch (IOException e) 
        {
            ;
        }

        config.putAll(propsConfig);
        config.putAll(propsPlatform);
        // Applied last, so values from the main asset override the same keys from the platform
        // file.
        config.putAll(propsMain);

        return config;		
	}	
	
}
