/*
 * Walks the user through game setup in one activity by swapping screens inside a single
 * FrameLayout: first two-player setup, then theme selection with purchase listings, then a
 * gameboard choice that launches the game activity. Each show method inflates or wires its screen
 * and records its name in currentScreen, which onBackPressed reads to step back one screen or
 * close an overlay. The player-setup done button writes choices into the shared Player objects and
 * opens the theme selector with a reset selection. The theme done button calls finishThemeSetup,
 * which resets game data and wires the gameboard options. refreshThemeList rebuilds every theme
 * row from owned and selected themes, and runs again after each purchase result.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.iap.SkuClickListener;

import com.foreplayapp.google.free.R;

import java.util.List;
import java.util.Map;

import models.GameBoard;
import models.GameObjects;
import models.GameObjects.ActType;
import models.GameObjects.DeckSize;
import models.GameObjects.DeckTheme;
import models.GameObjects.GameEdition;
import models.GameObjects.Level;
import models.GameObjects.Sku;
import models.Player;
import models.ThemeActItem;
import models.TrackableEvent;

/**
 * All in one activity to setup the game: players, themes, gameboard
 */
public class GameSetup extends BaseActivity {

   private ImageView genderP1View;
   private ImageView genderP2View;
   ImageView avatarP1View;
   ImageView avatarP2View;
   ImageView gamePieceP1View;
   ImageView gamePieceP2View;
   /**
    * Seven theme rows; each row's position is its index into both the theme_titles string array
    * and DeckTheme.values(). Row 0 is treated as the original theme and the last row as the custom
    * theme.
    */
   private View[] themeRows;
   private View[] themeSelectedMarkers;
   private TextView noThemeSelectedInfo;
   
   View playerSetupView;
   View themeSelectorView;
   View helpPopupView;
   View themePreviewView;
   View themeManageView;
   View themeManageListView;
   View sharedActsView;
   ListView actList;
   TextView helpTextView;
   List<ThemeActItem> actItems;
   List<ThemeActItem> selectedActs;
   EditText searchField;
   View bottomPanel;
   ListView manageList;
   FrameLayout container;
   /**
    * Holds one of PLAYER_SETUP, THEME_SELECTOR, GAMEBOARD_SELECTOR or the theme sub-screen names
    * that onBackPressed compares against; null means no screen is shown yet.
    */
   String currentScreen;
   LayoutInflater inflater;

   /**
    * Shared by both gender views, each of which must carry its Player under tag_player. The change
    * is written to the Player at once, not when done is pressed, so cancelling player setup keeps
    * it.
    */
   private OnClickListener genderClickListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
         Player player = (Player) v.getTag(R.id.tag_player);
         // Toggles only between the two values: 'f' becomes 'm', and any other value, including
         // 'm', becomes 'f'.
         player.setGender(player.getGender() == 'f' ? 'm' : 'f');
         // The drawable is found by name, so a "gender_f" and a "gender_m" drawable must exist;
         // getIdentifier returns 0 for a missing name, and getDrawable then fails.
         Drawable genderDrawable = getResources().getDrawable(getResources().getIdentifier(
               "gender_" + player.getGender(), "drawable", getPackageName()));
         player.setGenderDrawable(genderDrawable);
         ImageView imageView = (ImageView) v;
         imageView.setImageDrawable(genderDrawable);
      }
   };
   ThemeActAdapter manageAdapter;
   ThemeActAdapter sharedActsAdapter;



   /**
    * Joins the id, the one-based level number and the type name with dashes. For example, id "t"
    * with a level whose index is 2 gives "t-3-" followed by the type's toString.
    */
   String buildTrackingKey(String id, Level level, ActType type) {
      StringBuilder sb = new StringBuilder();

      sb.append(id).append("-").append(level.getIndex() + 1).append("-").append(type.toString());
      return sb.toString();
   }


   /**
    * Inflates a new selector view on every call and adds it on top of the container. Callers
    * remove the previous screen first where needed. firstShown decides whether the theme selection
    * is reset.
    */
   private void showThemeSelector(boolean firstShown) {
      currentScreen = "THEME_SELECTOR";

      themeSelectorView = inflater.inflate(R.layout.acts_selector, null, false);
      container.addView(themeSelectorView);

      themeSelectorView.findViewById(R.id.btn_theme_selector_help).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            showThemeHelp();
         }
      });
      // The help popup lives inside this selector layout, so showThemeHelp works only after this
      // assignment.
      helpPopupView = themeSelectorView.findViewById(R.id.popup_help);

      // The loop below indexes theme_titles and DeckTheme.values() with these positions, so both
      // must have at least seven entries.
      themeRows = new View[]{
            themeSelectorView.findViewById(R.id.theme_row_0),
            themeSelectorView.findViewById(R.id.theme_row_1),
            themeSelectorView.findViewById(R.id.theme_row_2),
            themeSelectorView.findViewById(R.id.theme_row_3),
            themeSelectorView.findViewById(R.id.theme_row_4),
            themeSelectorView.findViewById(R.id.theme_row_5),
            themeSelectorView.findViewById(R.id.theme_row_6)
      };

      themeSelectedMarkers = new View[]{
            themeSelectorView.findViewById(R.id.theme_selected_0),
            themeSelectorView.findViewById(R.id.theme_selected_1),
            themeSelectorView.findViewById(R.id.theme_selected_2),
            themeSelectorView.findViewById(R.id.theme_selected_3)
      };

      noThemeSelectedInfo = (TextView) themeSelectorView.findViewById(R.id.theme_none_selected_info);

      String[] themeNames = getResources().getStringArray(R.array.theme_titles);
      DeckTheme[] themesArray = DeckTheme.values();

      int rowIdx = 0;
      // Tags each row with its DeckTheme; refreshThemeList and releaseDrawables later read the
      // theme back from the tag instead of from the position.
      for (View view : themeRows) {
         TextView themeTitleView = (TextView) view.findViewById(R.id.theme_title);
         themeTitleView.setText(themeNames[rowIdx]);
         DeckTheme deckTheme = themesArray[rowIdx];
         view.setTag(deckTheme);
         // getIdentifier returns 0 when no "iap_<theme>" drawable exists, and the row is then left
         // without an icon.
         int resourceId = getResources().getIdentifier("iap_" + deckTheme.toString(), "drawable", getPackageName());
         if (resourceId != 0) {
            Drawable themeIcon = getResources().getDrawable(resourceId);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first. Here they are a 60dp square.
            themeIcon.setBounds(new Rect(0, 0, getThemeIconSize(), getThemeIconSize()));
            themeTitleView.setCompoundDrawables(themeIcon, null, null, null);
         }
         rowIdx++;
      }

      // On first entry the selection is reset to the original theme at SMALL size. When coming
      // back from the gameboard screen (false), the user's earlier selection is kept.
      if (firstShown) {
         getGameContext().getSelectedThemes().clear();
         getGameContext().getSelectedThemes().put(DeckTheme.ORIGINAL, DeckSize.SMALL);
      }
      refreshThemeList();

      themeSelectorView.findViewById(R.id.btn_theme_selector_cancel).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            onBackPressed();
         }
      });

      themeSelectorView.findViewById(R.id.btn_theme_selector_done).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View arg0) {
            // At least one theme must stay selected before moving on; otherwise an alert is shown
            // and the selector stays.
            if (getGameContext().getSelectedThemes().size() > 0) {
               container.removeView(themeSelectorView);
               finishThemeSetup();
            } else {
               showMessage(R.string.alert_no_theme_selected);
            }
         }
      });
   }


   /**
    * Wires nine board images from the activity's own layout to the boards at indexes 0 to 8. Each
    * listener captures its own final GameBoard for its iteration.
    */
   private void showGameboardSelector() {
      currentScreen = "GAMEBOARD_SELECTOR";
      final ImageView[] views = new ImageView[]{
            (ImageView) findViewById(R.id.gb_option_1),
            (ImageView) findViewById(R.id.gb_option_2),
            (ImageView) findViewById(R.id.gb_option_3),
            (ImageView) findViewById(R.id.gb_option_4),
            (ImageView) findViewById(R.id.gb_option_5),
            (ImageView) findViewById(R.id.gb_option_6),
            (ImageView) findViewById(R.id.gb_option_7),
            (ImageView) findViewById(R.id.gb_option_8),
            (ImageView) findViewById(R.id.gb_option_9)
      };

      for (int i = 0; i < views.length; i++) {
         final GameBoard gameBoard = GameBoard.getGameBoardAt(i);
         views[i].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
               getGameContext().setGameboard(gameBoard);

               Map<String, String> params = getBaseParams();
               params.put("gb", gameBoard.getCode());

               // First-time users get a separate tracking event; both events carry the chosen
               // board code as "gb".
               if (getGameContext().isFirstTimeUse()) {
                  trackEventWithParams(TrackableEvent.SETUP_GAMEBOARD_FIRST_TIME, params);
               } else {
                  trackEventWithParams(TrackableEvent.SETUP_GAMEBOARD, params);
               }

               // Drawable callbacks are cleared before leaving. This needs the player-setup image
               // fields and themeRows to be set, which the normal screen order ensures.
               releaseDrawables();

               // Launch next activity
               Intent intent = createActivityIntent("game");
               startActivity(intent);
               // Finishing removes this setup activity, so backing out of the game does not land
               // here again.
               finish();
            }
         });
      }
   }


   /**
    * Requires showThemeSelector to have filled themeRows and tagged each row with its DeckTheme.
    * For every row it derives the owned size (from the purchaser) and the selected size (from the
    * game context). These drive the selection checkbox, the preview and manage buttons, and up to
    * three purchase listings. Titles and visibility are set again on each call, so it can be rerun
    * after a purchase.
    */
   private void refreshThemeList() {
      Map<DeckTheme, DeckSize> ownedThemes = getGameContext().getCurrentPurchaser().getThemes();
      Map<DeckTheme, DeckSize> selectedThemes = getGameContext().getSelectedThemes();
      int rowCount = themeRows.length;
      int rowIdx = 0;
      for (View rowView : themeRows) {
         DeckTheme deckTheme = (DeckTheme) rowView.getTag();
         // A theme absent from the map yields null, which means not owned, or not selected on the
         // next line.
         DeckSize ownedTheme = (ownedThemes.keySet().contains(deckTheme) ? ownedThemes.get(deckTheme) : null);
         DeckSize selectedTheme = (selectedThemes.keySet().contains(deckTheme) ? selectedThemes.get(deckTheme) : null);

         // Forcing row 0 to SMALL makes the original theme always selectable. Its one SMALL
         // listing then traces to SELECT and is hidden, so row 0 never offers a purchase.
         if (rowIdx == 0) {
            /*
             * For the original theme, it's hard-coded to SMALL.
             */
            ownedTheme = DeckSize.SMALL;
         }

         final View customThemeInfoView = rowView.findViewById(R.id.custom_theme_info);
         // The custom-theme info is shown on the last row here and hidden again below once that
         // theme is owned.
         if (rowIdx == rowCount - 1) {
            customThemeInfoView.setVisibility(View.VISIBLE);
         }
         View selectionView = rowView.findViewById(R.id.theme_selection);
         TextView selectionTitle = (TextView) selectionView.findViewById(R.id.theme_selection_title);
         CheckBox selectionCheckbox = (CheckBox) selectionView.findViewById(R.id.theme_selection_check);
         Button previewBtn = (Button) rowView.findViewById(R.id.theme_option_preview);
         Button manageBtn = (Button) rowView.findViewById(R.id.theme_option_manage);
         previewBtn.setOnClickListener(new ThemePreviewClickListener(this, deckTheme));
         manageBtn.setOnClickListener(new ThemeManageOpenListener(this, deckTheme));

         // For an owned theme the selection area appears with a deck-count title. Row 0 and the
         // last row then override that title with their own text.
         if (ownedTheme != null) {
            selectionView.setVisibility(View.VISIBLE);
            selectionTitle.setText(String.format(getString(R.string.label_theme_listing_selection_title),
                  ownedTheme.getCount()));

            if (rowIdx == 0) {
               selectionTitle.setText(String.format(getString(R.string.label_theme_listing_free_selection_title),
                     ownedTheme.getCount()));
            } else if (rowIdx == rowCount - 1) {
               selectionTitle.setText(getString(R.string.label_theme_listing_custom_selection_title));
               customThemeInfoView.setVisibility(View.GONE);
            }

            // Pre-select any theme that is also selected
            if (selectedTheme != null) {
               selectionCheckbox.setChecked(true);
            }
            // The checkbox listener receives the owned size, so checking a theme selects it at the
            // size the user owns.
            selectionCheckbox.setOnClickListener(new ThemeCheckListener(this, ownedTheme, deckTheme));

            // Adjust preview / manage buttons
            switch (ownedTheme) {
               case SMALL:
                  // Preview available for small deck
                  previewBtn.setVisibility(View.VISIBLE);
                  manageBtn.setVisibility(View.VISIBLE);
                  break;

               case MEDIUM:
                  // Preview available for medium deck
                  previewBtn.setVisibility(View.VISIBLE);
                  manageBtn.setVisibility(View.VISIBLE);
                  break;

               case LARGE:
                  // Preview not available for large deck
                  previewBtn.setVisibility(View.GONE);
                  manageBtn.setVisibility(View.VISIBLE);
                  break;
            }
         } else {
            // An unowned theme loses its checkbox, selection area and manage button, but keeps a
            // preview unless the check below applies.
            selectionCheckbox.setChecked(false);
            // You can always preview a locked theme
            previewBtn.setVisibility(View.VISIBLE);
            manageBtn.setVisibility(View.GONE);
            selectionView.setVisibility(View.GONE);
         }

         // Hide preview button for the original or custom theme
         if (rowIdx == 0 || rowIdx == rowCount - 1) {
            previewBtn.setVisibility(View.GONE);
         }

         // Refresh the listing display for this theme limited to the various IAPs
         ThemeSelectState state = null;
         // The three listing slots map to DeckSize.values() by position.
         View[] options = new View[]{rowView.findViewById(R.id.theme_option_1), rowView.findViewById(R.id.theme_option_2),
               rowView.findViewById(R.id.theme_option_3)};

         DeckSize deckSize;
         int optionIdx = 0;
         for (final View optionView : options) {
            // Ordinary rows fill all three slots. Row 0 and the last row fill only slot 0:
            // optionIdx is incremented only inside this branch, so after the first slot it is 1
            // and the remaining slots are hidden.
            if ((!(rowIdx == 0 || rowIdx == rowCount - 1)) || optionIdx == 0) {
               deckSize = DeckSize.values()[optionIdx];
               int deckCount = deckSize.getCount();
               GameObjects.SkuType actionSkuType = null;
               boolean isUpgrade = false;
               int upgradeCount = 0;
               TextView optionTitle = (TextView) optionView.findViewById(R.id.theme_listing_title);
               TextView optionSubTitle = (TextView) optionView.findViewById(R.id.theme_listing_subtitle);
               optionSubTitle.setText(getString(R.string.label_theme_listing_subtitle));
               optionSubTitle.setVisibility(View.GONE);
               TextView optionBonus = (TextView) optionView.findViewById(R.id.theme_listing_bonus);
               optionBonus.setVisibility(View.GONE);
               View optionBtn = optionView.findViewById(R.id.theme_unlock_button);
               TextView optionBtnLabel = (TextView) optionView.findViewById(R.id.theme_unlock_label);
               optionBtnLabel.setText(getString(R.string.btn_label_iap_unlock));

               // Each slot ends in SELECT (already covered by ownership) or UNLOCK with the SKU
               // type to sell. Owning a smaller deck turns a larger slot into an upgrade, and an
               // unowned theme gets a full-price SKU.
               switch (deckSize) {
                  case SMALL:
                     // Small deck is owned whenever the theme is
                     if (ownedTheme != null) {
                        state = ThemeSelectState.SELECT;
                     } else {
                        state = ThemeSelectState.UNLOCK;
                        actionSkuType = GameObjects.SkuType.THEME_SMALL;
                     }
                     break;

                  case MEDIUM:
                     if (ownedTheme != null) {
                        switch (ownedTheme) {
                           case SMALL:
                              // Upgrade available
                              state = ThemeSelectState.UNLOCK;
                              isUpgrade = true;
                              actionSkuType = GameObjects.SkuType.THEME_SMALL_TO_MEDIUM_UPGRADE;
                              // An upgrade listing shows only the extra cards, the MEDIUM count
                              // minus the SMALL count; for example, counts 40 and 100 give 60.
                              deckCount = DeckSize.MEDIUM.getCount() - DeckSize.SMALL.getCount();
                              upgradeCount = deckCount;
                              break;

                           default:
                              // May not be locked. User may only select their owned theme
                              state = ThemeSelectState.SELECT;
                              break;
                        }
                     } else {
                        // Not previously purchased, single payment available
                        state = ThemeSelectState.UNLOCK;
                        actionSkuType = GameObjects.SkuType.THEME_MEDIUM;
                        optionBonus.setText(getString(R.string.theme_iap_bonus_1));
                        optionBonus.setVisibility(View.VISIBLE);
                     }
                     break;

                  case LARGE:
                     if (ownedTheme != null) {
                        switch (ownedTheme) {
                           case SMALL:
                              // Upgrade available
                              state = ThemeSelectState.UNLOCK;
                              isUpgrade = true;
                              actionSkuType = GameObjects.SkuType.THEME_SMALL_TO_LARGE_UPGRADE;
                              // Same difference rule from SMALL to LARGE. This upgrade also
                              // carries the first bonus text, which later hides the subtitle.
                              upgradeCount = DeckSize.LARGE.getCount() - DeckSize.SMALL.getCount();
                              deckCount = upgradeCount;
                              optionBonus.setText(getString(R.string.theme_iap_bonus_1));
                              optionBonus.setVisibility(View.VISIBLE);
                              break;

                           case MEDIUM:
                              // Upgrade available
                              state = ThemeSelectState.UNLOCK;
                              isUpgrade = true;
                              actionSkuType = GameObjects.SkuType.THEME_MEDIUM_TO_LARGE_UPGRADE;
                              upgradeCount = DeckSize.LARGE.getCount() - DeckSize.MEDIUM.getCount();
                              deckCount = upgradeCount;
                              break;

                           default:
                              // May not be locked. User may only select their owned theme
                              state = ThemeSelectState.SELECT;
                              break;
                        }
                     } else {
                        // Not previously purchased, single payment available
                        state = ThemeSelectState.UNLOCK;
                        actionSkuType = GameObjects.SkuType.THEME_LARGE;
                        optionBonus.setText(getString(R.string.theme_iap_bonus_2));
                        optionBonus.setVisibility(View.VISIBLE);
                     }
                     break;
               }

               // SELECT becomes SELECTED only for the slot matching the selected size. An UNLOCK
               // slot stays UNLOCK even if it matches.
               if (selectedTheme != null) {
                  if (selectedTheme.equals(deckSize)) {
                     // Selected
                     if (state.equals(ThemeSelectState.SELECT)) {
                        state = ThemeSelectState.SELECTED;
                     }
                  }
               }

               GameObjects.Sku actionSku;
               // Both SELECT and SELECTED hide the listing, so only purchasable slots stay
               // visible.
               switch (state) {
                  case SELECT:
                     optionView.setVisibility(View.GONE);
                     break;

                  case SELECTED:
                     optionView.setVisibility(View.GONE);
                     break;

                  case UNLOCK:
                     // With no SKU type, or no SKU for this theme and type, the unlock button gets
                     // no listener and keeps its default label.
                     if (actionSkuType != null) {
                        actionSku = Sku.getSkuByThemeType(deckTheme, actionSkuType);
                        if (actionSku != null) {
                           optionBtn.setOnClickListener(new SkuClickListener(this, actionSku));
                           // The price label replaces the unlock text only when a cached price
                           // exists for this SKU id.
                           if (getGameContext().getGameData().getSkuPrices().get(actionSku.getId()) != null) {
                              optionBtnLabel.setText(getGameContext().getGameData().getSkuPrices().get(actionSku.getId()));
                           }
                        }
                     }
                     break;

                  default:
                     break;

               }

               // Handle listing text
               if (isUpgrade) {
                  optionTitle.setText(String.format(getString(R.string.label_theme_listing_upgrade_title), upgradeCount));
               } else {
                  optionTitle.setText(String.format(getString(R.string.label_theme_listing_title), deckCount));
               }
               // Subtitle and bonus are mutually exclusive: the subtitle shows only when no bonus
               // text was made visible.
               if (optionBonus.getVisibility() == View.GONE) {
                  optionSubTitle.setVisibility(View.VISIBLE);
               } else {
                  optionSubTitle.setVisibility(View.GONE);
               }
               // The custom row's only listing gets its own title and never shows the subtitle.
               if (rowIdx == rowCount - 1) {
                  optionTitle.setText(getString(R.string.label_theme_listing_custom_unlock_title));
                  optionSubTitle.setVisibility(View.GONE);
               }
               optionIdx++;
            } else {
               optionView.setVisibility(View.GONE);
            }
         }

         rowIdx++;
      }
   }


   /**
    * Runs when theme selection is done: it fixes the edition, resets the turn controller's game
    * data, then wires the gameboard screen. The reset comes before the board is chosen and the
    * game activity starts.
    */
   final void finishThemeSetup() {

      /*
       * There is only one edition.
       */
      getGameContext().setGameEdition(GameEdition.ORIGINAL);

      // Reset game data
      getTurnController().resetGameData();

      // Prepare gameboard screen
      showGameboardSelector();
   }


   /**
    * Reads the first two entries of the game context's player list, so that list must hold at
    * least two players. Each image is loaded by name from the player's current value. Avatar and
    * game-piece views keep their current id as an Integer under tag_object_id, which the cycle
    * listeners change and the done button reads back.
    */
   private void showPlayerSetup() {
      currentScreen = "PLAYER_SETUP";

      playerSetupView = inflater.inflate(R.layout.players, null, false);
      container.addView(playerSetupView);

      List<Player> players = getGameContext().getPlayers();

      final Player him = players.get(0);
      final Player her = players.get(1);

      genderP1View = (ImageView) playerSetupView.findViewById(R.id.gender_p1);
      genderP1View.setImageResource(getResources().getIdentifier("gender_" + him.getGender(), "drawable",
            getPackageName()));
      genderP1View.setClickable(true);
      genderP1View.setTag(R.id.tag_player, him);
      genderP1View.setOnClickListener(genderClickListener);

      genderP2View = (ImageView) playerSetupView.findViewById(R.id.gender_p2);
      genderP2View.setImageResource(getResources().getIdentifier("gender_" + her.getGender(), "drawable",
            getPackageName()));
      genderP2View.setClickable(true);
      genderP2View.setTag(R.id.tag_player, her);
      genderP2View.setOnClickListener(genderClickListener);

      avatarP1View = (ImageView) playerSetupView.findViewById(R.id.avatar_p1);
      avatarP1View.setImageResource(getResources()
            .getIdentifier("avatar_" + him.getAvatar(), "drawable", getPackageName()));
      avatarP1View.setClickable(true);
      avatarP1View.setTag(R.id.tag_object_id, him.getAvatar());
      avatarP1View.setOnClickListener(new IconCycleListener(this, "avatar", 10));

      avatarP2View = (ImageView) playerSetupView.findViewById(R.id.avatar_p2);
      avatarP2View.setImageResource(getResources().getIdentifier("avatar_" + her.getAvatar(), "drawable",
            getPackageName()));
      avatarP2View.setClickable(true);
      avatarP2View.setTag(R.id.tag_object_id, her.getAvatar());
      avatarP2View.setOnClickListener(new IconCycleListener(this, "avatar", 10));

      gamePieceP1View = (ImageView) playerSetupView.findViewById(R.id.gp_p1);
      gamePieceP1View.setImageResource(getResources().getIdentifier("gp_" + him.getGamePiece(), "drawable",
            getPackageName()));
      gamePieceP1View.setClickable(true);
      gamePieceP1View.setTag(R.id.tag_object_id, him.getGamePiece());
      gamePieceP1View.setOnClickListener(new IconCycleListener(this, "gp", 10));

      gamePieceP2View = (ImageView) playerSetupView.findViewById(R.id.gp_p2);
      gamePieceP2View.setImageResource(getResources().getIdentifier("gp_" + her.getGamePiece(), "drawable",
            getPackageName()));
      gamePieceP2View.setClickable(true);
      gamePieceP2View.setTag(R.id.tag_object_id, her.getGamePiece());
      gamePieceP2View.setOnClickListener(new IconCycleListener(this, "gp", 10));

      // Setup the buttons
      playerSetupView.findViewById(R.id.btn_player_setup_cancel).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View arg0) {
            // The cancel button and back on this screen both go through cancelIt.
            cancelIt(arg0);
         }
      });

      playerSetupView.findViewById(R.id.btn_player_setup_done).setOnClickListener(new OnClickListener() {
         // Copies each tag id and its drawable into the players; the casts need the tags to still
         // hold Integer values. It then refreshes active decks, sends tracking, and moves to theme
         // selection with the selection reset.
         @Override
         public void onClick(View v) {
            // Player 1 avatar
            int resId = (Integer) avatarP1View.getTag(R.id.tag_object_id);
            Drawable avatarDrawable = getResources().getDrawable(
                  getResources().getIdentifier("avatar_" + resId, "drawable", getPackageName()));
            him.setAvatar(resId);
            him.setAvatarDrawable(avatarDrawable);

            // Player 2 avatar
            resId = (Integer) avatarP2View.getTag(R.id.tag_object_id);
            avatarDrawable = getResources().getDrawable(
                  getResources().getIdentifier("avatar_" + resId, "drawable", getPackageName()));
            her.setAvatar(resId);
            her.setAvatarDrawable(avatarDrawable);

            // Player 1 game piece
            resId = (Integer) gamePieceP1View.getTag(R.id.tag_object_id);
            Drawable gpDrawable = getResources().getDrawable(
                  getResources().getIdentifier("gp_" + resId, "drawable", getPackageName()));
            him.setGamePiece(resId);
            him.setGamePieceDrawable(gpDrawable);

            // Player 2 game piece
            resId = (Integer) gamePieceP2View.getTag(R.id.tag_object_id);
            gpDrawable = getResources().getDrawable(
                  getResources().getIdentifier("gp_" + resId, "drawable", getPackageName()));
            her.setGamePiece(resId);
            her.setGamePieceDrawable(gpDrawable);

            // Make sure we have active decks
            getTurnController().refreshActiveDecks();

            Map<String, String> params = getBaseParams();
            // Couple type is added only when game data and its player list exist; the gender,
            // avatar and piece params are always sent.
            if (getGameContext().getGameData() != null && getGameContext().getGameData().getPlayers() != null) {
               params.put("coupleType", GameObjects.CoupleType.getCoupleType(
                     getGameContext().getGameData().getPlayers()).toString());
            }
            params.put("gender1", "" + him.getGender());
            params.put("gender2", "" + her.getGender());
            params.put("avatar1", "" + him.getAvatar());
            params.put("avatar2", "" + her.getAvatar());
            params.put("gp1", "" + him.getGamePiece());
            params.put("gp2", "" + her.getGamePiece());

            if (getGameContext().isFirstTimeUse()) {
               trackEventWithParams(TrackableEvent.SETUP_PLAYERS_FIRST_TIME, params);
            } else {
               trackEventWithParams(TrackableEvent.SETUP_PLAYERS, params);
            }

            // Continue with theme selection
            container.removeView(playerSetupView);
            showThemeSelector(true);
         }
      });
   }


   /**
    * Fills the selector's help popup with HTML help text and slides it down. The OK button stays
    * invisible until the slide-down ends and is hidden again as the slide-up starts. The popup is
    * set to GONE only when the slide-up ends. This local helpTextView shadows the field of the
    * same name.
    */
   final void showThemeHelp() {
      TextView helpTextView = (TextView) helpPopupView.findViewById(R.id.popup_text_content);
      helpTextView.setVisibility(View.VISIBLE);
      helpTextView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      helpTextView.setGravity(Gravity.CENTER_VERTICAL);
      Spanned s = Html.fromHtml(getString(R.string.message_theme_selector_help));
      helpTextView.setText(s);
      Button okButton = (Button) helpPopupView.findViewById(R.id.popup_positive_btn);
      // Only the negative button is used; it is relabelled with the platform OK text below.
      okButton.setVisibility(View.GONE);
      final Button helpCancelButton = (Button) helpPopupView.findViewById(R.id.popup_negative_btn);
      helpCancelButton.setVisibility(View.INVISIBLE);

      final Animation open = AnimationUtils.loadAnimation(this, R.anim.slide_down);
      open.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            helpCancelButton.setVisibility(View.VISIBLE);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {

         }

         @Override
         public void onAnimationStart(Animation animation) {

         }
      });

      final Animation close = AnimationUtils.loadAnimation(this, R.anim.slide_up);
      close.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            helpPopupView.setVisibility(View.GONE);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {

         }

         @Override
         public void onAnimationStart(Animation animation) {
            helpCancelButton.setVisibility(View.INVISIBLE);
         }
      });

      helpCancelButton.setText(getString(android.R.string.ok));
      helpCancelButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View arg0) {
            helpPopupView.startAnimation(close);
         }
      });

      helpPopupView.setVisibility(View.VISIBLE);
      helpPopupView.startAnimation(open);
   }


   /**
    * Converts 60dp to pixels with the screen density; a density of 2.0 gives 120 px.
    */
   final int getThemeIconSize() {
      return (int) (getResources().getDisplayMetrics().density * 60F);
   }


   /**
    * Shows a failure message only for a failed PURCHASE request. The theme list is refreshed for
    * every result so ownership changes show at once.
    */
   @Override
   public void logPurchaseResult(boolean isResultOk, BillingRequestType type, String orderId, String response) {
      super.logPurchaseResult(isResultOk, type, orderId, response);
      if (type.equals(BillingRequestType.PURCHASE) && !isResultOk) {
         // Show error
         showMessage(R.string.message_iap_purchase_failed);
      }
      refreshThemeList();
   }


   @Override
   protected String getAdStatus() {
      // Tells the base activity which ad placement name to report for this screen.
      return "SetupBottomBanner";
   }


   @Override
   protected boolean shouldCheckPurchases() {
      // Always answers true, so the base activity's purchase check is enabled here.
      return true;
   }


   /**
    * Clears the callbacks on the six player images and on any theme_icon image in the theme rows.
    * Rows without a theme_icon view, or with no drawable, are skipped.
    */
   protected void releaseDrawables() {
      genderP1View.getDrawable().setCallback(null);
      genderP2View.getDrawable().setCallback(null);

      avatarP1View.getDrawable().setCallback(null);
      avatarP2View.getDrawable().setCallback(null);

      gamePieceP1View.getDrawable().setCallback(null);
      gamePieceP2View.getDrawable().setCallback(null);

      for (View view : themeRows) {
         if (view.findViewById(R.id.theme_icon) != null) {
            ImageView themeIcon = (ImageView) view.findViewById(R.id.theme_icon);
            if (themeIcon.getDrawable() != null) {
               themeIcon.getDrawable().setCallback(null);
            }
         }
      }
   }


   /**
    * Steps back one screen according to currentScreen. Each sub-screen removes only its own
    * overlay and restores the parent's name, since the parent view is still in the container
    * beneath it. The theme selector is replaced by a newly inflated player setup. A null or
    * unknown name does nothing, and super.onBackPressed is never called, so back alone never
    * closes the activity.
    */
   @Override
   public void onBackPressed() {
      if (currentScreen != null) {
         if (currentScreen.equals("PLAYER_SETUP")) {
            cancelIt(null);
         } else if (currentScreen.equals("THEME_SELECTOR")) {
            container.removeView(themeSelectorView);
            showPlayerSetup();
         } else if (currentScreen.equals("GAMEBOARD_SELECTOR")) {
            // Returning from the gameboard screen builds a new selector with false, keeping the
            // earlier theme selection.
            showThemeSelector(false);
         } else if (currentScreen.equals("THEME_PREVIEW")) {
            container.removeView(themePreviewView);
            currentScreen = "THEME_SELECTOR";
         } else if (currentScreen.equals("THEME_MANAGE")) {
            container.removeView(themeManageView);
            currentScreen = "THEME_SELECTOR";
         } else if (currentScreen.equals("THEME_MANAGE_LIST")) {
            container.removeView(themeManageListView);
            currentScreen = "THEME_MANAGE";
         } else if (currentScreen.equals("THEME_PICK_SHARED_ACTS")) {
            container.removeView(sharedActsView);
            currentScreen = "THEME_MANAGE_LIST";
         }
      }
   }


   /**
    * Sets up the container and inflater that every show method depends on before showing player
    * setup. The interstitial check runs first.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.game_setup);

      container = (FrameLayout) findViewById(R.id.game_setup);
      inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      showInterstitialIfDue();

      // Start with player setup
      showPlayerSetup();
   }


   /**
    * Only delegates to the base class; no setup screen is rebuilt on resume.
    */
   @Override
   public void onResume() {
      super.onResume();
   }
}
