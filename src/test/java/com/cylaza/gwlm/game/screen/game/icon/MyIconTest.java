package com.cylaza.gwlm.game.screen.game.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.GameHarness;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.game.screen.game.GameBottomView;
import com.cylaza.gwlm.game.screen.game.GameScreen;
import com.cylaza.gwlm.game.screen.game.GameTopView;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The level game's cells on level 11 (gid 10: all plain cells, five colours, 20 steps), built by
 * GameScreen from data/ and driven through IconM's input. Each test opens the level again and lays
 * a board with no line: colour (row + 2 * col) % 5, except (5,1) and (5,3) set to colour 0, so
 * dragging (5,3) onto (5,2) lines up (5,0)-(5,2) and nothing falls into a new line afterwards.
 */
public class MyIconTest {
	/**
	 * Level 11 of the class comment; the levels counted from gid 0.
	 */
	private static final int GID = 10;

	@BeforeClass
	public static void startGame() {
		// Started once for the class; every test opens the level again instead, so earlier moves
		// don't carry over.
		GameHarness.startMyGame();
	}

	@Test
	public void aSwapThatMakesALineOfThreeRemovesThoseCellsAndScores() {
		openLevelWithBoard();
		// Held before the drag. Afterwards (5,3)'s icon sits at (5,2) and fallen cells fill these
		// places, so later lookups would find other icons.
		final MyIcon[] line = GameHarness.call(new Callable<MyIcon[]>() {
			public MyIcon[] call() {
				return new MyIcon[] {IconM.iconM.getIcon(5, 0), IconM.iconM.getIcon(5, 1), IconM.iconM.getIcon(5, 3)};
			}
		});
		// Baseline for the score, read before the swap so earlier levels' points don't count.
		final int score = GameTopView.score;
		// (5,0) is (5 + 0) % 5 = 0 and (5,1) is set to 0. (5,2) is (5 + 4) % 5 = 4, so the swap
		// puts 0 at (5,2) and 4 at (5,3).
		drag(5, 3, 5, 2);
		waitQuiet();
		GameHarness.run(new Runnable() {
			public void run() {
				for (MyIcon icon : line) {
					assertTrue(icon.isDied);
					assertFalse(IconM.iconM.iconList.contains(icon));
				}
				// 15 for each cell of an untracked colour, and 15 x 3 for the match.
				assertEquals(score + 90, GameTopView.score);
				// condition[0] counts the steps left: the matching swap spends one of the 20.
				assertEquals(19, MyMap.condition[0]);
				// Columns 0-2 fell one row: (4,0) holds colour 4 now and (5,3) the swapped colour 4.
				assertEquals(4, IconM.iconM.getIcon(5, 0).iconID);
				assertEquals(4, IconM.iconM.getIcon(5, 3).iconID);
			}
		});
	}

	@Test
	public void aSwapThatMakesNoLineIsUndone() {
		openLevelWithBoard();
		final int score = GameTopView.score;
		final MyIcon[] pair = swapThatGoesBack();
		GameHarness.run(new Runnable() {
			public void run() {
				assertEquals(0, pair[0].Col);
				assertEquals(1, pair[1].Col);
				// Back at column 0's x. That is 30, half a 60-unit cell left of the centre that
				// screenX aims at.
				assertEquals(30f, pair[0].x, 0);
				assertFalse(pair[0].isDied || pair[1].isDied);
				assertEquals(score, GameTopView.score);
				// A swap that is undone spends no step.
				assertEquals(20, MyMap.condition[0]);
			}
		});
	}

	@Test
	public void usingThePropShuffleSpendsOneOfItsCount() {
		openLevelWithBoard();
		GameHarness.run(new Runnable() {
			public void run() {
				// Two rather than one, so a single use reads 1 and not a count that was already
				// empty.
				Properties.props_use_times[3] = 2;
				Image button = GameBottomView.gbv.props[3];
				// The centre of the button, through stage and then screen coordinates, so the tap
				// goes through the same input a player's does.
				Vector2 p = MyGame.myStage.stageToScreenCoordinates(
						button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
				GameScreen.mulitiplexerGame.touchDown((int) p.x, (int) p.y, 0, 0);
				GameScreen.mulitiplexerGame.touchUp((int) p.x, (int) p.y, 0, 0);
				assertEquals(1, Properties.props_use_times[3]);
				// Read in the same frame as touchUp: the shuffle state is already set when the
				// click returns.
				int shuffling = 0;
				for (MyIcon icon : IconM.iconM.iconList) {
					if (icon.myState == MyIcon.STATE_SHUFFLE) shuffling++;
				}
				assertNotEquals(0, shuffling);
			}
		});
		// The prop's animation ends with PropClickListener.reset().
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return PropClickListener.currentPropId == -1;
			}
		}, 20000);
		waitQuiet();
		GameHarness.run(new Runnable() {
			public void run() {
				for (MyIcon icon : IconM.iconM.iconList) {
					// Once shuffled and settled, no cell is left marked as moved.
					assertFalse(icon.isMoved);
				}
			}
		});
	}

	@Test
	public void aSwapThatWentBackTakesNoStepWhenAPropMakesTheNextLine() {
		openLevelWithBoard();
		GameHarness.run(new Runnable() {
			public void run() {
				// Colour 0 at (4,2): the hammer on (5,2) drops it into (5,0)-(5,3).
				MyIcon above = IconM.iconM.getIcon(4, 2);
				IconM.iconM.iconList.set(IconM.iconM.iconList.indexOf(above), new MyIcon(4, 2, 0, 1));
				// One hammer, props[0], for the tap below.
				Properties.props_use_times[0] = 1;
			}
		});
		final MyIcon lineStart = GameHarness.call(new Callable<MyIcon>() {
			public MyIcon call() {
				return IconM.iconM.getIcon(5, 0);
			}
		});
		// A swap that went back first. The line that follows comes from the hammer, not from a
		// swap, so condition[0] must stay 20.
		swapThatGoesBack();
		GameHarness.tap(GameBottomView.gbv.props[0]);
		// A drag from a cell onto itself is a plain tap on it, which the chosen hammer takes as
		// its target.
		drag(5, 2, 5, 2);
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return lineStart.isDied;
			}
		}, 10000);
		waitQuiet();
		assertEquals(20, MyMap.condition[0]);
	}

	@Test
	public void aCandyThatTheHammersBombSetsOffBeforeAnySwapLeavesTheGameRunning() {
		openLevelWithBoard();
		final MyIcon candy = GameHarness.call(new Callable<MyIcon>() {
			public MyIcon call() {
				java.util.List<MyIcon> icons = IconM.iconM.iconList;
				// A bomb at (5,4) beside the candy at (5,5). The hammer on (5,4) sets the bomb
				// off, and the bomb clears the candy.
				icons.set(icons.indexOf(IconM.iconM.getIcon(5, 4)), new MyIcon(5, 4, MyIcon.ID.basis_bomb + 1, 1));
				MyIcon candy = new MyIcon(5, 5, MyIcon.ID.candy, 1);
				icons.set(icons.indexOf(IconM.iconM.getIcon(5, 5)), candy);
				Properties.props_use_times[0] = 1;
				return candy;
			}
		});
		GameHarness.tap(GameBottomView.gbv.props[0]);
		// The hammer on the bomb. No swap has been made in this level yet.
		drag(5, 4, 5, 4);
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return candy.isDied;
			}
		}, 10000);
		// The board settles (the game's thread goes on) and the prop took no step.
		waitQuiet();
		assertEquals(20, MyMap.condition[0]);
	}

	@Test
	public void aCandySwappedWithAColumnSpecialOfColourZeroGoesOffToo() {
		openLevelWithBoard();
		// The special's colour 0 is also the candy's id % 100. Colour 0 elsewhere in column 6
		// becomes colour 1, so no column special that the swap makes there can clear the candy.
		final MyIcon candy = GameHarness.call(new Callable<MyIcon>() {
			public MyIcon call() {
				java.util.List<MyIcon> icons = IconM.iconM.iconList;
				for (int i = 0; i < icons.size(); i++) {
					MyIcon icon = icons.get(i);
					if (icon.Col == 6 && icon.iconID == 0) icons.set(i, new MyIcon(icon.Row, 6, 1, 1));
				}
				// The column special at (3,6), next to the candy at (3,5).
				icons.set(icons.indexOf(IconM.iconM.getIcon(3, 6)), new MyIcon(3, 6, MyIcon.ID.basis_nod, 1));
				MyIcon candy = new MyIcon(3, 5, MyIcon.ID.candy, 1);
				icons.set(icons.indexOf(IconM.iconM.getIcon(3, 5)), candy);
				return candy;
			}
		});
		// The candy dragged onto the special. Both must go off.
		drag(3, 5, 3, 6);
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return candy.isDied;
			}
		}, 10000);
		// Getting here is the check: the board takes input again within the limit after the candy
		// goes off.
		waitQuiet();
	}

	/** Opens level GID through MyGame, waits for the board to take input and lays the test board. */
	private static void openLevelWithBoard() {
		GameHarness.run(new Runnable() {
			public void run() {
				// gid is read when the game screen is built, so it is set before the switch.
				Properties.gid = GID;
				MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
			}
		});
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both statics must point to the new screen. isBanTouch() stays true until the new
				// board is ready for input.
				return GameScreen.gs.isDisplay && IconM.iconM == GameScreen.gs.iconM
						&& !IconM.iconM.iconList.isEmpty() && !IconM.iconM.isBanTouch();
			}
		}, 60000);
		GameHarness.run(new Runnable() {
			public void run() {
				for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
					MyIcon icon = IconM.iconM.iconList.get(i);
					// In a row, neighbours differ by 2 (mod 5), and in a column by 1, so any three
					// in a line are distinct. Row 0 reads 0, 2, 4, 1, 3. Row 5 reads 0, 0, 4, 0, 3
					// with its two set cells.
					int id = (icon.Row == 5 && (icon.Col == 1 || icon.Col == 3)) ? 0 : (icon.Row + 2 * icon.Col) % 5;
					IconM.iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col, id, 1));
				}
				// A fresh level has all 20 steps.
				assertEquals(20, MyMap.condition[0]);
			}
		});
		// Lets the board settle after its cells were replaced.
		waitQuiet();
	}

	/** Drags (2,0) onto (2,1), which makes no line, and waits until the pair has gone over and back. */
	private static MyIcon[] swapThatGoesBack() {
		final MyIcon[] pair = GameHarness.call(new Callable<MyIcon[]>() {
			public MyIcon[] call() {
				// (2,0) is colour 2 and (2,1) is colour 4. Swapped, neither makes three in a line.
				return new MyIcon[] {IconM.iconM.getIcon(2, 0), IconM.iconM.getIcon(2, 1)};
			}
		});
		drag(2, 0, 2, 1);
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// Col 1 shows the swap went over. waitQuiet then covers the way back.
				return pair[0].Col == 1;
			}
		}, 10000);
		waitQuiet();
		return pair;
	}

	/** Presses the centre of one cell and lets go over the centre of another, through the game's input. */
	private static void drag(final int row, final int col, final int toRow, final int toCol) {
		GameHarness.run(new Runnable() {
			public void run() {
				GameScreen.mulitiplexerGame.touchDown(screenX(col), screenY(row), 0, 0);
				GameScreen.mulitiplexerGame.touchUp(screenX(toCol), screenY(toRow), 0, 0);
			}
		});
		// Two frames, so the game handles the touch before anything is checked.
		GameHarness.frames(2);
	}

	private static int screenX(int col) {
		// The centre of the column in stage units: column 2 is 2 * 60 + 60 = 180, then scaled to
		// screen pixels.
		return (int) ((col * 60 + 60) * Def.scaleX);
	}

	private static int screenY(int row) {
		// Touch y grows downward, so row 0 is the top row, its centre 30 below MyMap.OFFSET_Y.
		return (int) ((MyMap.OFFSET_Y + row * 60 + 30) * Def.scaleY);
	}

	private static void waitQuiet() {
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// Touch is banned while cells swap, fall or go off, so this waits for the board to
				// settle (20 s at most).
				return !IconM.iconM.isBanTouch();
			}
		}, 20000);
	}
}
