/*
 * Builds and runs scrollable menu screens from packed screen definitions. loadScreenData reads the
 * "/mt" resource once into one byte record per screen. setScreen decodes one record into widgets
 * and softkey bindings, initScreen adds screen-specific items, and layoutItems then computes the
 * viewport and the item offsets. Each frame, updateScroll eases scrollPos toward scrollTarget and
 * advances the static background animation, and the paint methods draw the background, the frame,
 * the clipped items and the softkey indicators. handleKey offers a key to the selected widget
 * first, then moves the selection, fires softkey commands or pops the history stack, and a
 * separate group of static methods sets up, paints and drives the optional more-games component
 * shared by all instances.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.HG;

/* Scrollable list screen built from packed screen definitions. */
public class ListScreen {

    /**
     * Stays -1 until setScreen runs. Besides picking the definition record, it selects per-screen
     * behaviour in initScreen, updateScroll and handleKey, and it is pushed onto history when
     * another screen is opened on top.
     */
    public int screenId = -1;  /* index into the screen definitions */
    /**
     * resetState sets 1 and setScreen replaces it with the record's first byte. It selects margins
     * in layoutItems, drawing in paintScreen and paintFrame, and whether menu sounds play in
     * handleKey.
     */
    public int layoutMode = -1; /* frame style read from the screen definition */
    /**
     * Saved in history entries and restored by popScreen; initScreen copies it into leftParam for
     * screen 19.
     */
    private int subId = -1;     /* argument passed when the screen was opened */

    /* rendering fields */
    private Object extra = null;                /* context saved with the history */
    private String caption = null;              /* header string slot */
    /**
     * Null forces drawCaption to wrap the caption again; setCaption clears it whenever the caption
     * changes.
     */
    private int[] captionLines = null;          /* wrapped caption layout */
    /**
     * layoutItems clears it for layout modes 2, 5 and 6; resetState sets it back to true.
     */
    public boolean autoScroll = true;
    /**
     * Sum of all item heights, rebuilt by computeOffsets; together with listHeight it bounds every
     * scroll position.
     */
    public int contentHeight;                   /* total list height */
    /**
     * paintItems skips items that end above this line, and scrollBy moves it together with
     * listTop.
     */
    public int viewTop;                         /* top of scrollable area */
    private int marginLeft;                     /* left inset */
    private int marginRight;                    /* right inset */
    /**
     * listBottom is screenHeight minus this band, so shrinking it in scrollBy lowers the
     * viewport's bottom edge.
     */
    public int bottomBar;                       /* bottom reserved band */
    /**
     * The list* fields are derived in layoutItems from the margins, viewTop and bottomBar;
     * scrollBy may later shrink listHeight and move listTop or listBottom.
     */
    public int listTop;                         /* list viewport top */
    public int listLeft;                        /* list viewport left */
    public int listRight;                       /* list viewport right */
    public int listBottom;                      /* list viewport bottom */
    public int listWidth;                       /* list viewport width */
    public int listHeight;                      /* list viewport height */

    /**
     * updateScroll sets it while scrollPos has not reached scrollTarget; drawTitle then draws text
     * directly instead of using the cached wrap.
     */
    private boolean moved;                      /* set when scroll moved */
    /**
     * Both arrow flags are recomputed on every updateScroll; layoutItems only seeds them when the
     * content overflows.
     */
    private boolean showDownArrow;              /* render scroll-down indicator */
    private boolean showUpArrow;                /* render scroll-up indicator */

    /* softkey bindings */
    public int leftLabel;
    /**
     * -1 means no left command. When set, key 7 sends it with leftParam and getLeftCommand shows
     * leftLabel.
     */
    public int leftAction;
    public int leftParam;
    public int rightLabel;
    public int rightAction;
    private int rightParam;
    /**
     * initScreen copies the left binding here for layout mode 6 and for screens 25 and 26, so key
     * 6 sends the same command as the left softkey.
     */
    private int fireAction;  /* fire key command (-1 disabled) */
    private int fireParam;

    /* selection */
    private int selectedIndex;
    /**
     * Content y that should sit at the viewport's vertical center. selectItem and setScrollTarget
     * clamp it to [listHeight/2, contentHeight - listHeight/2].
     */
    private int scrollTarget;   /* desired visual center */
    public int scrollPos;       /* current visual center */
    /**
     * When nonzero, updateScroll adds it each frame and shrinks it to 8/10 with integer division:
     * 10, 8, 6, 4, 3, 2, 1, 0.
     */
    private int scrollVelocity; /* 0=ease toward target, n=fast scroll */

    /* item storage */
    public int itemCount;
    /**
     * Starts with 8 slots in resetState and grows 4 at a time in addItem and insertItem.
     */
    protected Widget[] items;        /* variable-height widgets */
    /**
     * Holds itemCount + 1 entries; the last one equals contentHeight. For example, heights 20 and
     * 30 give {0, 20, 50}.
     */
    private int[] itemOffsets;       /* prefix sums of item heights */
    /**
     * Set once layoutItems has run. While false, selectItem only records the index, and
     * layoutItems recomputes everything.
     */
    private boolean laidOut;

    /* screen stack for back navigation */
    private Stack history = null;

    /**
     * Cleared by updateScroll while velocity scrolling moves the view. handleKey then calls
     * selectNearest on the next key 2 or 5 instead of moving.
     */
    private boolean hasSelection; /* true while the selected item has focus */

    /* background animation state */
    private static int bgShift = 0;
    /**
     * bgShift moves toward this value in updateScroll; layoutScreen and initScreen set it, and
     * onScreenEnter resets it when screen 23 is left.
     */
    private static int bgTarget = 0;
    /**
     * waveX bounces between 0 and 4 and waveY between 0 and screenWidth/5; the direction fields
     * hold +1 or -1.
     */
    private static int waveX = 0;
    private static int waveDirX = 1;
    private static int waveY = 0;
    private static int waveDirY = 1;
    /**
     * Counts down by 80 per updateScroll call on screens 22 and 23; initScreen resets it to 1500.
     */
    private static int timeLeft = 2000;

    /* entered code and loaded screen definitions */
    public static int[] text = null;
    /**
     * One record per screen id, built by loadScreenData and decoded in setScreen and readItems. An
     * entry stays null if loading stopped before reaching it.
     */
    private static byte[][] screenData = null;

    /**
     * Wrapped layout of the drawTitle text, shared by all screens; rebuilt only when dirty is
     * false.
     */
    private static int[] textCache = null;
    /**
     * False means textCache must be rebuilt. Selection changes, scroll movement and resetState
     * clear it, and drawTitle sets it after wrapping.
     */
    private static boolean dirty = false;
    /**
     * paintItems sets these to the rectangle of the item it is about to paint. drawTitle and
     * drawLines read them to place text inside that item.
     */
    public static int clipX, clipY, clipMidY, clipWidth, clipHeight;

    /**
     * Created on first use in paintBackground and advanced once per updateScroll.
     */
    private static Animation background;

    /* optional more-games component */
    private static bl moreGames = null;
    /**
     * Set by handleMoreGamesCommand and cleared by key 8 in handleMoreGamesKey; isMoreGamesActive
     * reports it only while a component exists.
     */
    private static boolean moreGamesActive = false;

    /**
     * Loads every screen record from "/mt" on the first call; later calls return at once. Each
     * record is copied into its own array: the header and frame-count bytes, then for each frame
     * its leading byte, its element count and four bytes for each element past the third.
     * readItems later reads these back as a type byte, a skipped byte and a series of ints. A
     * failure prints the stack trace and leaves later records null.
     */
    public static void loadScreenData() {
        if (screenData != null) {
            return;
        }
        DataInputStream in = null;

        try {
            in = new DataInputStream(GfxUtil.openResource("/mt"));
            int count = in.readByte();
            screenData = new byte[count][];
            for (int i = 0; i < count; i++) {
                int header = in.readByte();
                int frames = in.readByte();

                ByteArrayOutputStream rec = new ByteArrayOutputStream();
                rec.write(header);
                rec.write(frames);

                for (int f = 1; f <= frames; f++) {
                    // The element count comes first in the stream but is written after the frame's
                    // next byte, so stream bytes "E, X" are stored as "X, E". That puts the type
                    // byte first for readItems.
                    int elements = in.readByte();
                    rec.write(in.read());
                    rec.write(elements);
                    // Counting starts at 3, so elements = 5 copies two four-byte groups, which
                    // readItems reads as two ints, and elements of 3 or less copies none.
                    for (int e = 3; e < elements; e++) {
                        rec.write(in.read());
                        rec.write(in.read());
                        rec.write(in.read());
                        rec.write(in.read());
                    }
                }

                byte[] t = rec.toByteArray();
                screenData[i] = t;
            }
        } catch (Throwable whole) {
            whole.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Throwable t) {
            }
        }
    }


    /**
     * Only resets state: screenId stays -1 and no layout runs until setScreen is called.
     */
    public ListScreen() {
        resetState();
    }

    /**
     * Opens the screen without recording history, so the right softkey shows no back command
     * unless the definition binds one.
     */
    public ListScreen(int id) {
        setScreen(id, -1, false);
    }

    /**
     * Restores per-screen defaults before a new definition is decoded. history, screenId, subId,
     * extra, hasSelection and scrollVelocity are left alone, so a pushed screen can still be
     * popped.
     */
    private void resetState() {
        setCaption(null);

        viewTop = 0;
        marginLeft = 0;
        marginRight = 0;
        bottomBar = 0;

        listWidth = 0;
        listHeight = 0;

        showDownArrow = false;
        showUpArrow = false;

        leftLabel = 0;

        leftAction = -1;
        rightLabel = 0;
        rightAction = -1;
        fireAction = -1;
        leftParam = -1;
        rightParam = -1;
        fireParam = -1;

        selectedIndex = -1;
        scrollTarget = 0;
        scrollPos = 0;

        layoutMode = 1;
        autoScroll = true;
        laidOut = false;

        itemCount = 0;
        itemOffsets = null;
        // A fresh array drops the previous screen's widgets; itemOffsets stays null until
        // layoutItems sizes it.
        items = new Widget[8];

        // Clearing the static flag makes the next drawTitle call wrap its text again.
        dirty = false;
    }

    /**
     * Computes margins and the viewport from layoutMode, attaches each widget to this screen and
     * updates it, sums the offsets, then lets layoutScreen adjust the viewport. It runs once until
     * laidOut is cleared, so every item must be added first: itemOffsets is sized from itemCount
     * here.
     */
    public void layoutItems() {

        if (laidOut) {
            return;
        }

        itemOffsets = new int[itemCount + 1];
        contentHeight = 0;

        switch (layoutMode) {
            // Mode 6 clears autoScroll and falls through, so it uses mode 3's margins.
            case 6:
                autoScroll = false;
            case 3:
                marginLeft = GfxUtil.spriteWidth(54);
                marginRight = GfxUtil.spriteWidth(54);
                // Leaves room for twice the height of sprite 54, one text line and 10 px. For
                // example, sprite height 8 and line height 12 give 10 + 16 + 12 = 38.
                viewTop = 10 + (GfxUtil.spriteHeight(54) << 1) + GfxUtil.lineHeight(0);
                bottomBar = Math.max(GfxUtil.spriteHeight(75), GfxUtil.spriteHeight(54));
                break;
            case 2:
                marginLeft = GfxUtil.spriteWidth(54) * 3 / 2;
                marginRight = GfxUtil.spriteWidth(54) * 3 / 2;
                viewTop = GfxUtil.screenHeight / 4;
                bottomBar = GfxUtil.screenHeight / 4;
                autoScroll = false;
                break;
            case 5:
                marginLeft = GfxUtil.spriteWidth(54);
                marginRight = GfxUtil.spriteWidth(54);
                viewTop = 0;
                bottomBar = GfxUtil.spriteHeight(75);
                autoScroll = false;
                break;
            default:
                marginLeft = 5;
                marginRight = 5;
                viewTop = 10 + GfxUtil.lineHeight(0);
                viewTop += GfxUtil.spriteHeight(74);
                bottomBar = GfxUtil.spriteHeight(75);
                break;
        }

        // Example, default mode: lineHeight 12 and sprite 74 height 20 give viewTop 42 and listTop
        // 46.
        listTop = viewTop + 4;
        // The viewport sits 2 px inside each margin. With screenWidth 176 and margins of 5, it
        // spans 7 to 169, 162 px wide.
        listLeft = marginLeft + 2;
        listRight = GfxUtil.screenWidth - marginRight - 2;
        listBottom = GfxUtil.screenHeight - bottomBar;
        listWidth = listRight - listLeft;
        listHeight = listBottom - listTop;

        // Widgets get their screen reference and an update before computeOffsets reads their
        // heights.
        for (int i = 0; i < itemCount; i++) {
            items[i].screen = this;
            items[i].update();
        }
        computeOffsets();

        // layoutScreen may shrink listHeight through scrollBy, so the overflow check below sees
        // the final height.
        layoutScreen(this);

        if (contentHeight > listHeight) {
            showDownArrow = true;
            showUpArrow = false;
        }

        // Set before the first selection, so selectItem runs its full focus logic instead of only
        // storing the index.
        laidOut = true;

        // Only a fresh screen gets the default first focus stop; a popped screen keeps its
        // restored index.
        if (selectedIndex == -1) {
            selectItem(findFirstVisible(), -1);
        }

        // Snaps to the target so a new screen appears in place without easing.
        scrollPos = scrollTarget;
    }

    /**
     * Forces a full layout again, for example after item heights change, and keeps the previous
     * selection. With focus, selectItem re-clamps the saved index and recomputes scrollTarget; the
     * same index causes no onExit or onEnter, and scrollPos then eases toward the target. Without
     * focus, the index and scroll position that layoutItems may have changed are put back, so the
     * view does not jump.
     */
    public void relayout() {
        boolean wasSelected = hasSelection;
        int savedSel = selectedIndex;
        int savedScroll = scrollPos;
        laidOut = false;
        layoutItems();
        if (wasSelected) {
            selectItem(savedSel, -1);
        } else {
            hasSelection = wasSelected;
            selectedIndex = savedSel;
            scrollPos = savedScroll;
        }
    }

    public void scrollUp() {
        // Anchor 2 splits the spare viewport height equally above and below the content, and -1
        // means no minimum height.
        scrollBy(2, -1);
    }

    /* shrinks the viewport to the content and moves the freed space as given by the anchor */
    public void scrollBy(int anchor, int offset) {
        // Acts only when the content plus 3 px fits in listHeight. For example, listHeight 200 and
        // contentHeight 120 give an overflow of 77, so listHeight becomes 123.
        if (contentHeight + 3 < listHeight) {
            int overflow = listHeight - contentHeight - 3;
            if (offset != -1) {
                // offset works as a minimum height. With offset 150 and contentHeight 120,
                // overflow is 200 - 150 - 3 = 47 and the viewport keeps 153 px.
                int threshold = Math.max(contentHeight, offset);
                overflow = listHeight - threshold - 3;
            }

            listHeight -= overflow;

            // Anchor 16 keeps the top edge and takes the space from the bottom, 32 keeps the
            // bottom and takes it from the top, and 2 splits it. Any other value shrinks
            // listHeight without moving either edge.
            switch (anchor) {
                case 2:
                    int half = overflow / 2;
                    listTop += half;
                    viewTop += half;
                    listBottom -= half;
                    bottomBar -= half;
                    break;
                case 16:
                    listBottom -= overflow;
                    bottomBar -= overflow;
                    break;
                case 32:
                    listTop += overflow;
                    viewTop += overflow;
                    break;
            }
        }
    }

    public final void showScreen(int screenId) {
        setScreen(screenId, -1, false);
    }

    public final void pushScreen(int screenId, int subId) {
        // Records the current screen in history first, so getRightCommand offers 4 and key 8 can
        // pop back.
        setScreen(screenId, subId, true);
    }

    /**
     * Switches this object to screen id. It optionally saves the current screen id, subId,
     * selection and extra on the history stack, calls onScreenEnter with the id being left, resets
     * state, decodes the record, applies initScreen and lays out. An exception ends the switch at
     * the step where it occurs.
     */
    public final void setScreen(int id, int variant, boolean pushHistory) {
        try {
            int old = screenId;

            // Nothing is pushed while no screen is loaded, so the first screen has empty history
            // and popScreen then calls HG.exitScreen.
            if (pushHistory && old != -1) {
                if (history == null) {
                    history = new Stack();
                }
                history.push(new Object[]{new Integer(screenId), new Integer(subId), new Integer(selectedIndex), extra});
            }

            onScreenEnter(old);
            resetState();

            screenId = id;
            subId = variant;

            // Id -1 or a missing record skips decoding, but initScreen and layoutItems still run,
            // so such a screen consists only of what initScreen adds.
            if ((id != -1) && (screenData[id] != null)) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(screenData[id]));
                layoutMode = in.readByte();
                readItems(this, in);
            }

            initScreen(this, id);
            layoutItems();
        } catch (Exception e) {
        }
    }

    /**
     * With empty history it calls HG.exitScreen. Otherwise it reloads the saved screen without
     * pushing again, then restores the selection, extra and scroll.
     */
    public final void popScreen() {
        if (history == null || history.size() <= 0) {
            HG.exitScreen();
            return;
        }

        Object[] f = (Object[]) history.pop();
        setScreen(((Integer) f[0]).intValue(), ((Integer) f[1]).intValue(), false);

        // selectItem clamps the saved index into the current focus range and ignores one at or
        // past itemCount, so changed content cannot make the selection run out of bounds.
        selectItem(((Integer) f[2]).intValue(), -1);
        extra = f[3];
        // Snaps instead of easing so the restored screen appears at the saved selection.
        scrollPos = scrollTarget;
    }

    private boolean hasHistory() {
        return (history != null && history.size() > 0);
    }

    /**
     * Screen 25 calls this, so getRightCommand stops offering 4 and key 8 no longer pops.
     */
    public final void clearHistory() {
        if (history != null) {
            history.removeAllElements();
        }
    }

    /**
     * The text goes through GfxUtil.formatLabel; clearing captionLines makes drawCaption wrap it
     * again.
     */
    private void setCaption(String s) {
        if (s != null) {
            s = GfxUtil.formatLabel(s);
        }
        caption = s;

        captionLines = null;
    }

    /**
     * An explicit left binding wins, then 1 when the focused item is highlighted. -1 tells
     * paintSoftKeys to draw nothing.
     */
    public int getLeftCommand() {
        Widget w = getSelectedItem();

        if (leftAction != -1) {
            return leftLabel;
        }
        if (w != null && w.highlighted) {
            return 1;
        }
        return -1;
    }

    /**
     * An explicit right binding wins, then 4 when there is history to pop, otherwise -1.
     */
    public int getRightCommand() {

        if (rightAction != -1) {
            return rightLabel;
        }
        if (hasHistory()) {
            return 4;
        }
        return -1;
    }

    /**
     * When full, the array grows by 4; the ninth add on a capacity of 8 leaves a capacity of 12.
     */
    public final void addItem(Widget item) {
        if (itemCount >= items.length) {
            Widget[] n = new Widget[items.length + 4];
            System.arraycopy(items, 0, n, 0, items.length);
            items = n;
        }
        items[itemCount++] = item;
    }

    /**
     * Shifts the tail up one slot. With itemCount 3 and index 1, items[3]=items[2] and
     * items[2]=items[1], then the new item goes into slot 1. initScreen uses this before
     * layoutItems, which then sizes the offsets to include the insert.
     */
    public final void insertItem(Widget item, int index) {

        if (itemCount >= items.length) {
            Widget[] n = new Widget[items.length + 4];
            System.arraycopy(items, 0, n, 0, items.length);
            items = n;
        }
        int n = itemCount++;
        while (n > index) {
            items[n] = items[--n];
        }
        items[index] = item;
    }

    /**
     * Shifts the later items down one slot and reduces itemCount.
     */
    private void removeItem(int index) {
        itemCount--;
        while (index < itemCount) {
            items[index] = items[++index];
        }
    }

    public final Widget getItem(int index) {
        return items[index];
    }

    public final Widget getSelectedItem() {
        // Returns null while nothing has focus, so callers skip widget key handling and the
        // left-command fallback.
        if (hasSelection && selectedIndex >= 0 && selectedIndex < items.length) {
            return items[selectedIndex];
        }
        return null;
    }

    /**
     * An item is a focus stop if it is highlighted or taller than a third of listHeight, which is
     * more than 50 px for listHeight 150.
     */
    private boolean isLargeItem(int i) {
        if (items[i].highlighted || items[i].height > (listHeight / 3)) {
            return true;
        }
        return false;
    }

    private int countHighlighted() {

        int count = 0;
        for (int i = itemCount - 1; i >= 0; i--) {
            if (items[i].highlighted) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks from the top, adding heights, and returns the first focus stop or the first index
     * where the running total exceeds a third of listHeight. With listHeight 150 and plain heights
     * of 20, the totals 20, 40, 60 return 2. It returns 0 when nothing qualifies or the list is
     * empty.
     */
    private int findFirstVisible() {

        int acc = 0;
        for (int i = 0; i < itemCount; i++) {
            acc += items[i].height;
            if (isLargeItem(i) || acc > (listHeight / 3)) {
                return i;
            }
        }
        return 0;
    }

    private boolean isItemOnScreen(int index) {

        if (index >= 0 && index < itemCount) {
            // Converts the content offset to viewport y, because scrollPos is the content y at the
            // viewport center. For example, offset 100, listHeight 150 and scrollPos 75 give top
            // 100, which is visible while it is below 150.
            int top = itemOffsets[index] + (listHeight / 2) - scrollPos;
            int bottom = top + items[index].height;
            if (bottom > 0 && top < listHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps the requested index between the first and last focus stops, scanning from each end.
     * After layout it moves focus by calling onExit and update on the old widget and onEnter and
     * update on the new one, recomputes offsets and derives scrollTarget. Before layout it only
     * stores the index.
     */
    private void selectItem(int newIndex, int direction) {

        // An empty list or an index at or past itemCount leaves both the selection and the scroll
        // untouched.
        if (itemCount <= 0 || newIndex >= itemCount) {
            return;
        }

        int firstFocus = findFirstVisible();
        int acc = 0;
        int lastFocus = itemCount - 1;

        // Mirrors findFirstVisible from the bottom: lastFocus is the last focus stop, or the index
        // where heights summed from the end exceed a third of listHeight. If neither is found, it
        // stays at the last item.
        for (int i = lastFocus; i >= 0; i--) {
            acc += items[i].height;
            if (isLargeItem(i) || acc > (listHeight / 3)) {
                lastFocus = i;
                break;
            }
        }

        // -1 passes without clamping. With firstFocus 2, lastFocus 7 and 10 items, 0 becomes 2 and
        // 9 becomes 7.
        if (newIndex != -1) {
            if (newIndex < firstFocus) {
                newIndex = firstFocus;
            }
            if (newIndex >= lastFocus) {
                newIndex = lastFocus;
            }
        }

        if (!laidOut) {
            selectedIndex = newIndex;
            return;
        }

        Widget oldWidget = (selectedIndex != -1) ? items[selectedIndex] : null;
        Widget newWidget = (newIndex != -1) ? items[newIndex] : null;

        int oldIndex = selectedIndex;
        selectedIndex = newIndex;

        // Selecting the same index while focused skips the callbacks, so only the scroll target is
        // recomputed.
        if (oldIndex != newIndex || !hasSelection) {
            hasSelection = true;
            if (oldWidget != null) {
                oldWidget.onExit();
                oldWidget.update();
            }
            if (newWidget != null) {
                newWidget.onEnter();
                newWidget.update();
            }
            // Offsets are recomputed after both widgets update, so any height change shows in
            // itemOffsets before scrollTarget uses them.
            computeOffsets();
        }

        // A highlighted item is centered: offset 100 and height 40 give a target of 120. Leaving a
        // highlighted item for a plain one targets the plain item's top, or its bottom when
        // direction is 2. A move between plain items keeps the current target.
        if (newWidget != null) {
            if (newWidget.highlighted) {
                scrollTarget = itemOffsets[newIndex] + newWidget.height / 2;
            } else if (oldWidget != null && oldWidget.highlighted) {
                scrollTarget = itemOffsets[newIndex];
                if (direction == 2) {
                    scrollTarget += newWidget.height;
                }
            }
        }

        // Keeps the viewport inside the content: content 400 and listHeight 150 allow [75, 325].
        // When the content is shorter than listHeight, the lower bound applies because it is
        // checked last.
        if (scrollTarget > contentHeight - listHeight / 2) {
            scrollTarget = contentHeight - listHeight / 2;
        }
        if (scrollTarget < listHeight / 2) {
            scrollTarget = listHeight / 2;
        }

        dirty = false;
    }

    private boolean itemHasAction(int index) {
        if (index >= 0 && index < itemCount) {
            // Out-of-range indexes, including -1 when nothing is selected, return false, so key 7
            // makes no activation sound.
            return items[index].activate();
        }
        return false;
    }

    /**
     * Applies the same clamp as selectItem so external callers cannot scroll past the content.
     */
    public final void setScrollTarget(int yy) {
        scrollTarget = yy;
        if (scrollTarget > contentHeight - listHeight / 2) {
            scrollTarget = contentHeight - listHeight / 2;
        }
        if (scrollTarget < listHeight / 2) {
            scrollTarget = listHeight / 2;
        }
    }

    public final void setScrollPosition(int yy) {
        setScrollTarget(yy);
        scrollPos = scrollTarget;
    }

    /**
     * Runs once per frame. When scrollVelocity is nonzero the view moves freely and focus is
     * dropped; otherwise scrollPos halves its distance to scrollTarget. It then updates the
     * arrows, runs the countdowns for screens 22 and 23 and, except for layouts 2 and 5, steps the
     * wave and background-shift animation.
     */
    public void updateScroll() {

        if (scrollVelocity != 0) {
            scrollPos += scrollVelocity;
            scrollVelocity = (scrollVelocity << 3) / 10;

            // Hitting either bound stops velocity scrolling at once, so the view never passes the
            // content edge.
            if (scrollPos > (contentHeight - listHeight / 2)) {
                scrollPos = contentHeight - listHeight / 2;
                scrollVelocity = 0;
            }
            if (scrollPos < (listHeight / 2)) {
                scrollPos = listHeight / 2;
                scrollVelocity = 0;
            }

            // Focus is dropped only while motion continues; the focused widget gets onExit and the
            // offsets are refreshed because its height may change.
            if (hasSelection && scrollVelocity != 0) {
                Widget w = getSelectedItem();
                if (w != null) {
                    w.onExit();
                    w.update();
                    computeOffsets();
                }

                hasSelection = false;
            }

            // The target follows the position, so once the velocity reaches zero the easing branch
            // holds still.
            scrollTarget = scrollPos;
            dirty = false;
        } else {
            int tgt = scrollTarget;

            // Halving a gap of one truncates to zero, so that gap is closed by hand. From 110
            // toward 100 the position goes 105, 103, 102, 101, 100.
            if (scrollPos - tgt == 1) {
                scrollPos--;
            }
            if (scrollPos - tgt == -1) {
                scrollPos++;
            }

            scrollPos += (tgt - scrollPos) / 2;
            moved = (scrollPos != scrollTarget);

            if (moved) {
                dirty = false;
            }
        }

        // Up hides at the top bound. Down hides at the bottom bound or when all the content fits.
        showUpArrow = true;
        showDownArrow = true;

        if (scrollPos <= listHeight / 2) {
            showUpArrow = false;
        }

        if (scrollPos >= (contentHeight - listHeight / 2) || listHeight > contentHeight) {
            showDownArrow = false;
        }

        if (background != null) {
            background.advance();
        }

        // On screens 23 and 22, when HG.inGame is set and HG.getLives() is at least 3, it calls
        // Rng.setPaused(true) and counts timeLeft down. From 1500, the 19th call makes it negative
        // and passes a new screen 48 or 49 to HG.showScreen.
        switch (screenId) {
            case 23:
                if (HG.inGame && HG.getLives() >= 3) {
                    Rng.setPaused(true);

                    timeLeft -= 80;
                    if (timeLeft < 0) {
                        HG.showScreen(new ListScreen(48));
                    }
                }
                break;

            case 22:
                if (HG.inGame && HG.getLives() >= 3) {
                    Rng.setPaused(true);

                    timeLeft -= 80;
                    if (timeLeft < 0) {
                        HG.showScreen(new ListScreen(49));
                    }
                }
                break;
        }

        // Layout modes 2 and 5 stop here and leave the static animation state frozen.
        switch (layoutMode) {
            case 2:
            case 5:
                return;
            default:
                // The waves step only while (frameCount / 90) % 3 == 0, which is 90 frames out of
                // every 270.
                if ((HG.frameCount / 90) % 3 == 0) {
                    waveX += waveDirX;
                    waveY += waveDirY;
                }

                // The bounds are checked for exact equality, which works because each value
                // changes by one per step.
                if (waveX == 4) {
                    waveDirX = -1;
                }
                if (waveX == 0) {
                    waveDirX = 1;
                }

                if (waveY == (GfxUtil.screenWidth / 5)) {
                    waveDirY = -1;
                }
                if (waveY == 0) {
                    waveDirY = 1;
                }

                // bgShift covers a fifth of the remaining distance per call, with integer
                // division. From 0 toward 100 it goes 20, 36, 48, 58.
                if (bgShift != bgTarget) {
                    int diff = Math.abs(bgTarget - bgShift) / 5;

                    if (bgTarget > bgShift) {
                        bgShift += diff;
                        if (bgShift > bgTarget) {
                            bgShift = bgTarget;
                        }
                    } else {
                        bgShift -= diff;
                        if (bgShift < bgTarget) {
                            bgShift = bgTarget;
                        }
                    }

                }
        }

    }

    /**
     * Rebuilds the prefix sums and contentHeight; itemOffsets must already hold itemCount + 1
     * entries, which layoutItems provides.
     */
    private void computeOffsets() {

        contentHeight = 0;

        for (int i = 0; i < itemCount; i++) {
            Widget item = items[i];
            if (item != null) {
                itemOffsets[i] = contentHeight;
                contentHeight += item.height;
            }
        }

        itemOffsets[itemCount] = contentHeight;
    }

    /**
     * Places the first item's top at listTop + listHeight/2 - scrollPos, so content y scrollPos
     * lands at the viewport center. With listTop 46, listHeight 150 and scrollPos 75, drawing
     * starts at y 46. Items ending above viewTop are skipped, and the loop stops once y passes
     * listBottom.
     */
    public void paintItems(Graphics g) {

        int y = listTop + listHeight / 2 - scrollPos;

        for (int i = 0; i < itemCount; i++) {
            Widget it = items[i];
            int h = it.height;

            if (y + h > viewTop) {
                // The statics describe the item about to paint, so drawTitle and drawLines can
                // position text relative to it.
                clipX = listLeft;
                clipY = y;
                clipMidY = clipY + (h / 2);
                clipWidth = listWidth;
                clipHeight = h;

                // The second setClip keeps the item's horizontal range but widens it to the whole
                // viewport height, so anything outside the viewport is cut off.
                g.setClip(clipX, (clipY < listTop) ? listTop : clipY, clipWidth, clipHeight);
                g.setClip(g.getClipX(), listTop, g.getClipWidth(), listHeight);
                it.paint(g);
            }

            y += h;
            if (y > listBottom) {
                break;
            }
        }

        // Restores the full-screen clip for whatever is painted next.
        g.setClip(0, 0, GfxUtil.screenWidth, GfxUtil.screenHeight);
    }

    /**
     * Screens 22 and 23 take every key while HG.inGame and HG.backPressed are set. Otherwise the
     * focused widget sees the key first. Unhandled keys then act by code: 2 and 5 move or scroll,
     * 6 fires, 7 uses the left binding or activates, and 8 uses the right binding or pops history.
     * The result tells whether the key was used.
     */
    public boolean handleKey(int keyCode, boolean pressed, boolean longPress) {
        Widget selected = getSelectedItem();
        boolean handled = false;

        switch (screenId) {
            case 23:
            case 22:
                if (HG.inGame && HG.backPressed) {
                    return true;
                }
                break;
        }

        if (selected != null) {
            handled = selected.handleKey(keyCode, longPress);
        }

        if (!handled) {
            switch (keyCode) {
                case 2:
                    // The first press after focus was lost only restores focus and moves nothing.
                    if (!hasSelection) {
                        selectNearest();
                        return handled;
                    }

                    dirty = false;

                    if (itemCount == 0) {
                        return handled;
                    }

                    // Inside a plain item, each press scrolls 16 px; the selection changes only
                    // when the target passes the item's top. Offset 100 with target 130 gives 114
                    // and then 98, which selects the previous item.
                    if (!items[selectedIndex].highlighted) {
                        scrollTarget -= 16;

                        if (scrollTarget < itemOffsets[selectedIndex] || scrollTarget < listHeight / 2) {

                            // At the first focus stop, a short press wraps to the last item and a
                            // long press clamps to the top.
                            if (selectedIndex > 0 && selectedIndex > findFirstVisible()) {
                                selectItem(selectedIndex - 1, keyCode);
                            } else if (!longPress) {
                                selectItem(itemCount - 1, keyCode);
                                return true;
                            } else {
                                scrollTarget = listHeight / 2;
                            }

                        }
                        return handled;
                    }

                    if (!longPress) {
                        int prevIndex;

                        // With one highlighted item and all the content visible there is nowhere
                        // to move, so the key is reported as not handled.
                        if (countHighlighted() == 1 && contentHeight < listHeight) {
                            return false;
                        }

                        // Searches backward for the nearest focus stop. If none is found,
                        // prevIndex stays at selectedIndex - 1 and selectItem clamps it.
                        prevIndex = selectedIndex - 1;

                        if (prevIndex >= 0) {
                            for (int k = prevIndex; k >= 0; k--) {
                                if (isLargeItem(k)) {
                                    prevIndex = k;
                                    break;
                                }
                            }
                        }

                        /* wrap to the last item past the top */
                        if (prevIndex < 0 || prevIndex < findFirstVisible()) {
                            prevIndex = itemCount - 1;
                        }

                        selectItem(prevIndex, keyCode);

                        // The move sound 28 plays only outside layouts 2 and 5 and only on the
                        // listed screens, and only if GfxUtil.hasSound reports it.
                        switch (layoutMode) {
                            case 2:
                            case 5:
                                break;
                            default:
                                switch (screenId) {
                                    case 23:
                                    case 34:
                                    case 30:
                                    case 0:
                                    case 13:
                                    case 12:
                                    case 37:
                                    case 15:
                                    case 16:
                                        if (GfxUtil.hasSound(28)) {
                                            GfxUtil.playSound(28);
                                        }
                                        break;
                                }
                                break;
                        }

                    }
                    break;

                case 5:
                    if (!hasSelection) {
                        selectNearest();
                        return handled;
                    }

                    dirty = false;

                    if (itemCount == 0) {
                        return handled;
                    }

                    // Mirrors key 2 downward: 16 px per press inside a plain item until the target
                    // reaches the next item's offset or the bottom bound.
                    if (!items[selectedIndex].highlighted) {
                        scrollTarget += 16;

                        if (scrollTarget >= itemOffsets[selectedIndex + 1] || scrollTarget > contentHeight - listHeight / 2) {

                            if (selectedIndex < itemCount - 1) {
                                selectItem(selectedIndex + 1, keyCode);
                                break;
                            }

                            /* at list end: wrap to 0 or clamp */
                            if (!longPress) {
                                selectItem(0, keyCode);
                                return true;
                            } else {
                                scrollTarget = contentHeight - listHeight / 2;
                                if (scrollTarget < listHeight / 2) {
                                    scrollTarget = listHeight / 2;
                                }
                            }
                        }

                        break;
                    }

                    // A long press on a highlighted item does nothing, so holding the key does not
                    // race through the entries.
                    if (longPress) {
                        break;
                    }

                    if (countHighlighted() == 1 && contentHeight < listHeight) {
                        return false;
                    }

                    // Searches forward for the next focus stop; past the end it wraps to 0.
                    int nextIndex = selectedIndex + 1;

                    if (nextIndex < itemCount) {
                        for (int k = nextIndex; k < itemCount; k++) {
                            if (isLargeItem(k)) {
                                nextIndex = k;
                                break;
                            }
                        }
                    }

                    /* wrap to the first item past the end */
                    if (nextIndex >= itemCount) {
                        nextIndex = 0;
                    }

                    selectItem(nextIndex, keyCode);

                    switch (layoutMode) {
                        case 2:
                        case 5:
                            break;
                        default:
                            switch (screenId) {
                                case 23:
                                case 34:
                                case 30:
                                case 0:
                                case 13:
                                case 12:
                                case 37:
                                case 15:
                                case 16:
                                    if (GfxUtil.hasSound(28)) {
                                        GfxUtil.playSound(28);
                                    }
                                    break;
                            }
                            break;
                    }

                    break;

                case 6:
                    // A fire binding takes priority over activating the focused item; long presses
                    // are ignored on both paths.
                    if (fireAction != -1 && !longPress) {
                        HG.sendCommand(fireAction, fireParam);
                        handled = true;
                    } else if (itemCount != 0 && !longPress) {
                        switch (layoutMode) {
                            case 2:
                            case 5:
                                break;
                            default:
                                switch (screenId) {
                                    case 23:
                                    case 34:
                                    case 30:
                                    case 0:
                                    case 13:
                                    case 12:
                                    case 15:
                                    case 16:
                                        if (GfxUtil.hasSound(16)) {
                                            GfxUtil.playSound(16);
                                        }
                                        break;
                                }
                                break;
                        }

                        handled = itemHasAction(selectedIndex);
                    }
                    break;

                case 7:
                    // The left binding is tried first; without one the focused item is activated,
                    // and the sound plays only when activation reports success.
                    if (leftAction != -1) {
                        if (GfxUtil.hasSound(16)) {
                            GfxUtil.playSound(16);
                        }
                        HG.sendCommand(leftAction, leftParam);
                        handled = true;
                    }

                    if (!handled) {
                        handled = itemHasAction(selectedIndex);
                        if (handled && GfxUtil.hasSound(16)) {
                            GfxUtil.playSound(16);
                        }
                    }

                    break;

                case 8:
                    // The right binding is tried first; without one, key 8 pops the history, which
                    // is the same case in which getRightCommand shows 4.
                    if (rightAction != -1) {
                        if (GfxUtil.hasSound(27)) {
                            GfxUtil.playSound(27);
                        }
                        HG.sendCommand(rightAction, rightParam);
                        handled = true;
                    }

                    if (!handled && hasHistory()) {
                        if (GfxUtil.hasSound(27)) {
                            GfxUtil.playSound(27);
                        }
                        handled = true;
                        popScreen();
                    }
                    break;
            }
        }

        return handled;
    }

    /**
     * Tries, in order: the old selection if it is still on screen, the first focus stop if
     * visible, the last item spanning scrollPos, and finally item 0.
     */
    private void selectNearest() {
        int top;

        if (selectedIndex != -1 && isItemOnScreen(selectedIndex)) {
            selectItem(selectedIndex, -1);
            return;
        }

        int focused = findFirstVisible();

        if (isItemOnScreen(focused)) {
            selectItem(focused, -1);
            return;
        }

        for (int i = itemCount; --i >= 0;) {
            top = itemOffsets[i];
            int bottom = top + items[i].height;

            if (top <= scrollPos && bottom >= scrollPos) {
                selectItem(i, -1);
                return;
            }
        }

        selectItem(0, -1);
    }

    /**
     * Wraps the caption once into captionLines and reuses it until setCaption clears it.
     */
    private void drawCaption(Graphics g, int y, int w, int h, int focusStyle, int unfocusStyle) {
        if (caption != null) {
            if (captionLines == null) {
                captionLines = GfxUtil.wrapText(captionLines, caption, 0, 0, y, w, h, 3, 1, focusStyle, unfocusStyle);
            }

            GfxUtil.drawWrapped(g, captionLines, caption, 0);
            GfxUtil.resetClip(g);
        }
    }

    /**
     * Draws a single line at the item's vertical midpoint when recalc is false, while scrolling,
     * or when this is not HG.currentScreen(). Otherwise it uses the shared wrapped layout in
     * textCache. Flags 8 and 1 align right or center inside the item.
     */
    public final void drawTitle(Graphics g, String s, int flags, int style, int rgb, int shadow, boolean recalc) {
        if (!recalc || moved || HG.currentScreen() != this) {
            g.setClip(clipX, listTop, clipWidth, listHeight);

            int ax = clipX, ay = clipMidY, x = ax;

            if ((flags & 4) == 0) {
                if (GfxUtil.stringWidth(s, GfxUtil.getFont(1)) < clipWidth) {
                    if ((flags & 8) != 0) {
                        x = ax + clipWidth;
                    } else if ((flags & 1) != 0) {
                        x = ax + clipWidth / 2;
                    }
                } else {
                    // If the text is wider than the item, -10 (every bit set except values 1 and
                    // 8) clears both alignments, and flag 4 is set.
                    flags &= -10;
                    flags |= 4;
                }
            }

            GfxUtil.drawText(g, x, ay, s, 1, flags, style, rgb, shadow);
            return;
        }

        // The wrap is computed once and reused for every later call until a selection change, a
        // scroll movement or resetState clears dirty.
        if (!dirty) {
            dirty = true;
            textCache = GfxUtil.wrapText(textCache, s, 1, clipX, clipY, clipWidth, clipHeight, flags, style, rgb, shadow);
        }

        GfxUtil.drawWrapped(g, textCache, s, 1);
        GfxUtil.resetClip(g);
    }

    /**
     * Draws the lines stacked from clipY, one line height apart. It skips lines that end above
     * listTop and stops once a line starts below listBottom; flags 1 and 8 center or right-align
     * them within the item width.
     */
    public final void drawLines(Graphics g, String[] lines, int font, int flags, int style, int rgb, int shadow) {
        int h = GfxUtil.lineHeight(font);

        int ax = clipX,
                ay = clipY,
                x = ax;

        if ((flags & 1) != 0) {
            x = ax + clipWidth / 2;
        } else if ((flags & 8) != 0) {
            x = ax + clipWidth;
        }

        int n = lines.length;

        g.setClip(g.getClipX(), listTop, g.getClipWidth(), listHeight);

        for (int i = 0; i < n; i++) {
            if (ay + h > listTop) {
                GfxUtil.drawText(g, x, ay, lines[i], font, flags, style, rgb, shadow);
            }

            ay += h;
            if (ay > listBottom) {
                break;
            }
        }
    }

    /**
     * The first byte is the entry count. Each entry has a type byte and an ignored byte, then a
     * type-specific number of ints. Types 1 to 3 set the caption and the left and right softkey
     * bindings instead of adding a widget.
     */
    private static void readItems(ListScreen s, DataInputStream dis) throws IOException {
        int count = dis.readByte();

        for (int il = 0; il < count; il++) {
            int type = dis.readByte();
            dis.readByte();

            Widget item = null;
            switch (type) {
                case 120:
                    item = new ClearItem();
                    break;
                case 107:
                    item = new IconSlot(dis.readInt());
                    break;
                case 118:
                    // The int is narrowed to a byte, keeping only its low 8 bits.
                    byte op = (byte) dis.readInt();
                    item = new ActionIcon(op, dis.readInt());
                    break;
                case 102:
                    item = new Button(dis.readInt(), dis.readInt(), dis.readInt());
                    break;
                case 105:
                    item = new ToggleButton(dis.readInt(), (byte) dis.readInt(), (byte) dis.readInt(), (byte) dis.readInt());
                    break;
                case 106:
                    item = new Tile(dis.readInt(), dis.readInt());
                    break;
                case 111:
                    item = new Sprite((short) dis.readInt(), (short) dis.readInt(), (byte) dis.readInt());
                    break;
                case 101:
                    item = new TextLine(dis.readInt(), dis.readInt(), dis.readInt());
                    break;
                case 108:
                    item = new Position(dis.readInt(), dis.readInt());
                    break;
                case 119:
                    item = new MarkItem((byte) dis.readInt());
                    break;
                case 123:
                    item = new NewlineItem((byte) dis.readInt());
                    break;
                case 114:
                    // The first int is read and discarded so that the next one reaches TextInput.
                    dis.readInt();
                    item = new TextInput(dis.readInt());
                    break;
                case 121:
                    item = new ResetItem();
                    break;
                case 124:
                    item = new LabelItem(dis.readInt(), (byte) dis.readInt(), (byte) dis.readInt());
                    break;
                case 1:
                    s.setCaption(GfxUtil.getString(dis.readInt()));
                    break;
                case 2:
                    s.leftLabel = dis.readInt();
                    s.leftAction = dis.readInt();
                    s.leftParam = dis.readInt();
                    break;
                case 3:
                    s.rightLabel = dis.readInt();
                    s.rightAction = dis.readInt();
                    s.rightParam = dis.readInt();
                    break;
            }

            if (item != null) {
                s.addItem(item);
            }
        }
    }

    /**
     * Runs after the record is decoded and before layout. It may insert a more-games button on
     * screen 12, sets the fire binding or bgTarget by layout mode, and then applies per-screen
     * setup such as titles, high-score rows or state flags.
     */
    private static void initScreen(ListScreen screen, int screenId) {
        if (moreGames != null) {
            bl mg = moreGames;

            // The button appears only if a component exists, its state is not -1, and it has a URL
            // or a nonzero game count.
            if (screen != null && mg.state != -1 && (mg.url != null || mg.gameCount != 0)) {
                switch (screen.screenId) {
                    case 12:
                        int pos = screen.itemCount;
                        // With existing items the button goes in slot 1, after the first item; on
                        // an empty screen it goes in slot 0.
                        if (pos > 0) {
                            pos = 1;
                        }

                        if (mg.state == 0) {
                            screen.insertItem(new ItemButton(mg.name, 24577), pos);
                        } else {
                            screen.insertItem(new ItemButton(mg.name, 24578), pos);
                        }
                        break;
                }
            }
        }

        switch (screen.layoutMode) {
            case 2:
            case 5:
            case 3:
                break;
            case 6:
                screen.fireAction = screen.leftAction;
                screen.fireParam = screen.leftParam;
                break;
            default:
                bgTarget = 0;
                break;
        }

        switch (screenId) {
            // Screen 19 copies subId into the left parameter, then falls through to the countdown
            // reset used by 22 and 23.
            case 19:
                screen.leftParam = screen.subId;
            case 22:
            case 23:
                timeLeft = 1500;
                break;
            case 30:
                break;
            case 16:
                if (GfxUtil.isSlotSet(2)) {
                    Progress.disable();
                } else {
                    Progress.enable();
                }

                // Screen 16 shows the entered code as its title when one exists and keeps its
                // codes in text; otherwise it shows string 122 in upper case.
                if (CodeBuffer.asString() != null) {
                    screen.insertItem(new TitleItem(CodeBuffer.asString().trim()), 0);
                    text = CodeBuffer.codes;
                } else {
                    screen.insertItem(new TitleItem(GfxUtil.getString(122).toUpperCase()), 0);
                }
                break;
            case 13:
                HG.musicOn = false;
                Progress.enable();
                if (GfxUtil.isSlotSet(2)) {
                    screen.insertItem(new Button(60, 21), 0);
                }
                break;
            case 11:
                screen.insertItem(new LabelItem(new StringBuffer().append("(c) ").append("20-12-2010 16:06:51".substring(6, 10)).toString(), (byte) 0), 0);
                screen.insertItem(new LabelItem(((MIDlet) HG.midlet).getAppProperty("MIDlet-Version"), (byte) 0), 3);
                break;
            case 31:
                HG.quit();
                break;
            case 12:
                ScreenReset.apply(screen);
                Rng.setPaused(false);
                HG.inGame = false;
                text = null;
                if (!GfxUtil.isRestored()) {
                    GfxUtil.restoreSlot(1);
                }
                break;
            case 26:
                int pts = HG.getScore();
                screen.addItem(new NumberDisplay(pts));
                screen.fireAction = screen.leftAction;
                screen.fireParam = screen.leftParam;
                break;
            case 25:
                int playerScore = HG.getScore();
                boolean inserted = false;
                screen.clearHistory();
                // Runs count + 1 times, so the slot after the last stored score is also checked;
                // only positive scores give rows. The player's score is inserted once, before the
                // first lower score, with rank i + 1.
                for (int i = 0; i < HighScores.count(false) + 1; i++) {
                    if (HighScores.getScore(i, false) > 0) {
                        if (playerScore > HighScores.getScore(i, false) && !inserted) {
                            String name = CodeBuffer.asString().trim();
                            HighScores.addScore(playerScore, name);
                            screen.addItem(new RankedEntry(playerScore, i + 1, name, true));
                            inserted = true;
                        } else {
                            screen.addItem(new RankedEntry(HighScores.getScore(i, false), i + 1, HighScores.getName(i, false), false));
                        }
                        screen.addItem(new NewlineItem((byte) 10));
                    }
                }
                // If the score never beat a listed entry and fewer than 10 exist, it is appended
                // as the last rank.
                if (!inserted && HighScores.count(false) < 10) {
                    String name = CodeBuffer.asString().trim();
                    HighScores.addScore(playerScore, name);
                    screen.addItem(new RankedEntry(playerScore, HighScores.count(false), name, true));
                }

                screen.fireAction = screen.leftAction;
                screen.fireParam = screen.leftParam;
                // markSlot is called before SaveGame.flush, so the flush includes the new slot
                // flag.
                GfxUtil.markSlot(2);

                SaveGame.flush();
                break;
            case 36:
                for (int i = 0; i < HighScores.count(false); i++) {
                    screen.addItem(new RankedEntry(HighScores.getScore(i, false), i + 1, HighScores.getName(i, false), false));
                    screen.addItem(new NewlineItem((byte) 10));
                }
                break;
            case 37:
                // Each score adds two items, an entry and a newline; itemsAdded counts both.
                int itemsAdded = 0;
                for (int i = 0; i < HighScores.count(true); i++) {
                    screen.addItem(new ItemEntry(HighScores.getScore(i, true), i, HighScores.getName(i, true)));
                    screen.addItem(new NewlineItem((byte) 10));
                    itemsAdded += 2;
                }

                screen.removeItem(itemsAdded);
                break;
        }
    }

    /**
     * Adjusts the viewport after layout. Modes 2 and 5 shrink it to the content and center it.
     * Modes 3 and 6 keep the bottom edge with a minimum height of max(screenHeight/4, caption) and
     * set bgTarget from the resulting top. All other modes reset bgTarget to 0.
     */
    public static void layoutScreen(ListScreen screen) {

        switch (screen.layoutMode) {
        case 2:
        case 5:
            screen.scrollUp();
            break;
        case 3:
        case 6: 
            int caption = 10 + GfxUtil.spriteHeight(74);
            screen.scrollBy(32, Math.max(GfxUtil.screenHeight / 4, caption));
            // With screenHeight 208, listTop 80 and caption 30, bgTarget is 128.
            bgTarget = GfxUtil.screenHeight - Math.max(screen.listTop, caption);
            break;
        default:
            bgTarget = 0;
            break;
        }
    }

    /**
     * Receives the id of the screen being left: leaving screen 23 sends the background shift back
     * to 0.
     */
    public static void onScreenEnter(int screenId) {
        switch (screenId) {
            case 23:
                bgTarget = 0;
                break;
        }

    }

    /**
     * Maps command ids to screen changes; param means a screen id, a slot or an index depending on
     * the command.
     */
    public static void runCommand(ListScreen screen, int commandId, int param) {
        switch (commandId) {
            case 10:
                // The help screen clears its left binding and binds the right softkey to command
                // 4101 with param 0.
                ListScreen help = new HelpScreen();
                help.setScreen(param, -1, false);
                help.leftAction = -1;
                help.rightAction = 4101;
                help.rightParam = 0;
                HG.showScreen(help);
                break;
            case 11:
                AboutScreen about = new AboutScreen();
                about.setScreen(param, -1, false);
                HG.showScreen(about);
                break;
            case 18:
                HG.inGame = false;
                HG.resetScreens();
                HG.sendCommand(2, param);
                break;
            case 19:
                HG.inGame = true;
                HG.resetScreens();
                HG.resetProgress();
                HG.sendCommand(2, param);
                break;
            case 20:
                HG.exitScreen();

                if (param == 12 && HG.inGame) {
                    HG.saveProgress();
                }

                HG.setTransition(1);
                // The command id ORs param into 0x5000; param 12 while HG.inGame also triggers
                // HG.saveProgress first.
                HG.sendCommand(0x5000 | param, -1);
                break;
            case 21:
                HG.sendCommand(2, param);
                break;
            case 16:
                HG.resetProgress();
                HG.resetScreens();
                GfxUtil.markSlot(2);
                HG.exitScreen();
                HG.showScreen(new ListScreen(12));
                HG.sendCommand(18);
                break;
            case 22:

                // Calls HG.exitScreen until HG.currentScreen() returns null.
                while (HG.currentScreen() != null) {
                    HG.exitScreen();
                }
                break;
            case 17:

                if (GfxUtil.isSlotSet(2)) {
                    HG.showScreen(new ListScreen(14));
                } else {
                    HG.sendCommand(15, param);
                }
                break;
            case 12:
                CodeBuffer.setCodes(text);
                HG.sendCommand(16404, param);
                break;
            case 13:
                CodeBuffer.setCodes(text);
                HG.resetScreens();
                HG.currentScreen().popScreen();
                break;
            case 14:
                // Stores text as an entry in HighScores.achievements at index 2 * param. If every
                // code is a space, string param + 12 is used instead. For param 3 this replaces
                // element 6, with string 15 as the default.
                int[] input = text;
                int itemIndex = param;

                if (input != null) {
                    int idx = itemIndex << 1;
                    int occupied = 0;
                    // The loop stops at the first non-space code, so occupied ends as 0 or 1.
                    for (int i = 0; i < input.length; i++) {
                        if (input[i] != ' ') {
                            occupied++;
                            break;
                        }
                    }

                    String value;
                    if (occupied > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < input.length; i++) {
                            sb.append((char) input[i]);
                        }
                        value = new String(sb);
                    } else {
                        value = GfxUtil.getString(itemIndex + 12);
                    }

                    value = value.trim();
                    HighScores.achievements.removeElementAt(idx);
                    HighScores.achievements.insertElementAt(value, idx);
                }

                HG.resetScreens();
                screen.popScreen();
                break;
            case 15:
                // With codes present, param 1 sets HG.musicOn and starts the music before the
                // command is sent. Without codes, the current screen opens screen 18 on top, with
                // history, and binds its left action to 12.
                if (CodeBuffer.codes != null) {
                    if (param == 1) {
                        HG.musicOn = true;
                        Music.start();
                    } else if (GfxUtil.isSlotSet(2)) {
                        GfxUtil.markSlot(2);
                    }

                    HG.sendCommand(16404, param);
                    break;
                }

                HG.currentScreen().setScreen(18, -1, true);
                HG.currentScreen().leftAction = 12;
                break;
        }

    }

    /**
     * Paints the layer behind the frame: nothing for mode 2, the background plus a frame around
     * the viewport for mode 3, and the background alone for every other mode.
     */
    public static void paintScreen(Graphics g, ListScreen screen) {
        switch (screen.layoutMode) {
            case 2:
                break;
            case 3:
                paintBackground(g);
                GfxUtil.resetClip(g);
                GfxUtil.drawFrame(g, screen.listLeft, screen.listTop, screen.listWidth, screen.listHeight, 54);
                break;
            default:
                paintBackground(g);
                break;
        }
    }

    /**
     * Draws the animated backdrop: two colour fills split at a line that rises with bgShift +
     * waveX, a row of sprite 79 along that line, sprites 82 and 81 drifting with waveY, a 2 px
     * line, and a row of wave sprites bobbing on a sine curve.
     */
    private static void paintBackground(Graphics g) {
        g.setColor(GfxUtil.getColor(23));
        // The upper fill moves up by bgShift + waveX and the lower band grows by the same amount,
        // so the two always meet.
        g.fillRect(0, 0 - bgShift - waveX, GfxUtil.screenWidth, GfxUtil.screenHeight);

        g.setColor(GfxUtil.getColor(22));
        g.fillRect(0, GfxUtil.screenHeight - bgShift - waveX, GfxUtil.screenWidth, bgShift + waveX);

        int x = 0;
        while (x < GfxUtil.screenWidth) {
            GfxUtil.drawSprite(g, x, GfxUtil.screenHeight - bgShift - waveX, 79);
            x += GfxUtil.spriteWidth(79);
        }

        if (background == null) {
            try {
                background = new Animation(6, 0);
            } catch (Exception e) {
            }
        }

        GfxUtil.drawSprite(g, GfxUtil.screenWidth - waveY, GfxUtil.screenHeight - bgShift - 70 - waveX, 82, background.getFrameId(), 10);
        GfxUtil.drawSpriteFlags(g, (GfxUtil.screenWidth / 5) - waveY, GfxUtil.screenHeight - bgShift - 70 + 7, 81, 0);

        g.setColor(6999807);
        g.fillRect(0, GfxUtil.screenHeight - bgShift - waveX - 70, GfxUtil.screenWidth, 2);

        int y = GfxUtil.screenHeight - 70;
        int d = HG.frameCount / 68;
        // The column step is 3/5 of the widest of sprites 76 to 78; widths 20, 25 and 30 give 18.
        int step = Math.max(Math.max(Math.max(0, GfxUtil.spriteWidth(76)), GfxUtil.spriteWidth(77)), GfxUtil.spriteWidth(78)) * 3 / 5;
        int i = y;
        // The baseline is half of y minus half the tallest of the three sprites.
        int j = 0 - Math.max(Math.max(Math.max(0, GfxUtil.spriteHeight(76)), GfxUtil.spriteHeight(77)), GfxUtil.spriteHeight(78)) / 2 + i / 2;
        // The amplitude is a third of y, converted to fixed point for MathUtil.sinOf.
        i = MathUtil.toFixed(i / 3);

        int idx;

        /* row of wave sprites scrolling with the frame counter */
        for (x = -step; x < GfxUtil.screenWidth + step; x += step) {
            // Each column's phase comes from its index plus d / step, and d advances once every 68
            // frames, so the curve drifts.
            y = MathUtil.fromFixed(MathUtil.sinOf(i, MathUtil.angleOf((x / step + d / step) * 173)));
            y = j + y;

            int flags = 0;
            // Every third column gets flag 512, and the same test selects sprite 76, so those
            // sprites always carry the flag.
            if ((x / step + d / step) % 3 == 0) {
                flags = 512;
            }

            idx = (x / step + d / step) % 3;
            switch (idx) {
                case 0:
                    idx = 76;
                    break;
                case 1:
                    idx = 77;
                    break;
                case 2:
                    idx = 78;
                    break;
            }

            // Subtracting d % step slides the row left by up to one step between column shifts.
            GfxUtil.drawSpriteFlags(g, x - d % step, y - bgShift, idx, flags);
        }

    }

    /**
     * Draws the per-mode frame and caption, then always the items, so items appear above the
     * frame.
     */
    public static void paintFrame(Graphics g, ListScreen screen) {
        switch (screen.layoutMode) {
            case 2:
                g.setColor(8421504);
                GfxUtil.resetClip(g);
                GfxUtil.fillScreen(g, GfxUtil.screenWidth, GfxUtil.screenHeight);
                GfxUtil.drawFrame(g, screen.listLeft, screen.listTop, screen.listWidth, screen.listHeight, 54);
                break;
            case 3:
            case 4:

                GfxUtil.drawSprite(g, GfxUtil.screenWidth / 2, -bgShift, 74);

                if (screen.caption != null) {
                    screen.drawCaption(
                            g,
                            GfxUtil.spriteHeight(54),
                            GfxUtil.screenWidth,
                            GfxUtil.lineHeight(0) + 10,
                            GfxUtil.getColor(10),
                            GfxUtil.getColor(11));
                }
                break;
            case 5:
                g.setColor(8421504);
                GfxUtil.resetClip(g);
                GfxUtil.fillScreen(g, GfxUtil.screenWidth, GfxUtil.screenHeight);
                break;
            case 6:
                GfxUtil.resetClip(g);
                GfxUtil.drawFrame(g, screen.listLeft, screen.listTop, screen.listWidth, screen.listHeight, 54);
                break;
            default:

                GfxUtil.drawSprite(g, GfxUtil.screenWidth / 2, -bgShift + 5, 74);

                if (screen.caption != null) {
                    screen.drawCaption(
                            g,
                            GfxUtil.spriteHeight(74),
                            GfxUtil.screenWidth,
                            GfxUtil.lineHeight(0) + 10,
                            GfxUtil.getColor(10),
                            GfxUtil.getColor(11));
                }
                break;
        }

        screen.paintItems(g);

    }

    /**
     * The arrows sit just left and right of the bottom center; each softkey sprite uses the
     * command id as its frame.
     */
    public static void paintSoftKeys(Graphics g, ListScreen screen) {
        GfxUtil.resetClip(g);

        int left = screen.getLeftCommand();
        int right = screen.getRightCommand();

        if (screen.showDownArrow) {
            GfxUtil.drawSpriteFlags(g, GfxUtil.screenWidth / 2 + 2, GfxUtil.screenHeight, 75, 6);
        }

        if (screen.showUpArrow) {
            GfxUtil.drawSpriteFlags(g, GfxUtil.screenWidth / 2 - 2 - GfxUtil.spriteWidth(75), GfxUtil.screenHeight, 75, 5);
        }

        if (left != -1) {
            GfxUtil.drawSprite(g, 1, GfxUtil.screenHeight - 1, 75, left, 36);
        }

        if (right != -1) {
            GfxUtil.drawSprite(g, GfxUtil.screenWidth - 1, GfxUtil.screenHeight - 1, 75, right, 40);
        }
    }

    public static byte[] createDefaultOptions() {
        // Nine bytes: index 8 is -1, index 1 is 1, and the rest keep the array's default of 0.
        byte[] o = new byte[9];
        o[8] = -1;
        o[6] = 0;
        o[7] = 0;
        o[1] = 1;
        o[2] = 0;
        o[0] = 0;
        return o;
    }

    public static boolean isMoreGamesActive() {
        if (moreGames != null) {
            return moreGamesActive;
        }
        return false;
    }

    /**
     * Creates game.bl by reflection. Any Throwable, including a missing class, leaves the setup
     * unfinished, and moreGames stays null if creation itself failed. The labeled block lets early
     * exits skip the rest. The state becomes -1 when isLoaded is false, 0 for a blank URL or no
     * image hook, and 2 after a full parse.
     */
    public static void initMoreGames() {
    mgInit:
        {
            try {
                moreGames = (bl) Class.forName("game.bl").newInstance();

                if (moreGames != null) {
                    bl mg = moreGames;

                    mg.props = new Hashtable();
                    if (!mg.isLoaded()) {
                        mg.state = -1;
                        break mgInit;
                    }

                    mg.name = mg.getProp("moregames.name");
                    if (mg.name == null) {
                        mg.name = GfxUtil.getString(100);
                    }

                    mg.url = GfxUtil.resolveUrl(mg.getProp("moregames.url.jad.key"));
                    if (mg.url == null) {
                        mg.url = mg.getProp("moregames.url");
                    }

                    if (mg.url != null) {
                        if (bl.isBlank(mg.url) || !mg.hookImages) {
                            mg.state = 0;
                            break mgInit;
                        }
                    } else {
                        if (mg.getProp("moregames.hook.images.and.link") != null
                                && mg.getProp("moregames.hook.images.and.link").equals("true")) {
                            mg.hookImages = true;
                        }

                        int i = 0, linked = 0;
                        // Counts the numbered game entries from 1 until a name is missing, and
                        // counts linked entries separately when images are hooked.
                        while (mg.getGameProp(new StringBuffer().append("moregames.game.").append(++i).append(".name").toString()) != null) {
                            if (mg.hookImages && !bl.isBlank(mg.getGameProp(new StringBuffer().append("moregames.game.").append(i).append(".link").toString()))) {
                                linked++;
                            }
                            mg.gameCount++;
                        }

                        // If every game is linked and images are hooked, gameCount is reset to 0
                        // and setup stops with the state unchanged.
                        if (linked == mg.gameCount && mg.hookImages) {
                            mg.gameCount = 0;
                            break mgInit;
                        }

                        // The operator adds one entry, so index == gameCount marks the operator
                        // entry in the paint and key code.
                        if (mg.getProp("moregames.operator.name") != null) {
                            mg.gameCount++;
                        }

                        String s;
                        if (mg.getProp("moregames.operator.link.jad.key") != null) {
                            s = mg.getProp(mg.getProp("moregames.operator.link.jad.key"));
                            if (s != null) {
                                mg.props.put("moregames.operator.link", s);
                            }
                        }

                        if (mg.getProp("moregames.text.visit") != null) {
                            mg.visitText = mg.getProp("moregames.text.visit");
                        }

                        if (mg.getProp("moregames.text.back") != null) {
                            mg.backText = mg.getProp("moregames.text.back");
                        }

                        if (mg.getProp("moregames.device.platformrequest") != null) {
                            mg.platformRequest = mg.getProp("moregames.device.platformrequest").equals("true");
                        }

                        if (mg.getProp("moregames.text.exitapp") != null) {
                            mg.exitApp = true;
                        }

                        if (mg.hookImages) {
                            // Moves index forward to the first entry that has a name.
                            while (mg.gameNameAt(mg.index) == null) {
                                mg.index++;
                            }
                        }

                        String color;
                        // Colour properties are parsed as hexadecimal; a malformed value throws,
                        // which ends setup through the outer catch.
                        if ((color = mg.getProp("moregames.color.game.bg")) != null) {
                            mg.colors[0] = Integer.parseInt(color, 16);
                        } else {
                            mg.colors[0] = 0;
                        }

                        if ((color = mg.getProp("moregames.color.game.desc")) != null) {
                            mg.colors[1] = Integer.parseInt(color, 16);
                        } else {
                            mg.colors[1] = 16777215;
                        }

                        if ((color = mg.getProp("moregames.color.operator.bg")) != null) {
                            mg.colors[2] = Integer.parseInt(color, 16);
                        } else {
                            mg.colors[2] = 0;
                        }

                        if ((color = mg.getProp("moregames.color.operator.desc")) != null) {
                            mg.colors[3] = Integer.parseInt(color, 16);
                        } else {
                            mg.colors[3] = 16777215;
                        }

                        if ((color = mg.getProp("moregames.color.na.bg")) != null) {
                            mg.colors[4] = Integer.parseInt(color, 16);
                        } else {
                            mg.colors[4] = 0;
                        }

                        if ((color = mg.getProp("moregames.color.na.desc")) != null) {
                            mg.colors[5] = Integer.parseInt(color, 16);
                        } else {
                            mg.colors[5] = 16777215;
                        }

                        mg.state = 2;
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Id 1 opens the URL if it is not empty and deactivates the component; any other id resets it
     * and activates it.
     */
    public static void handleMoreGamesCommand(int id) {
        if (moreGames != null) {
            bl mg = moreGames;

            boolean active;
            switch (id) {
                case 1:
                    if (mg.url != null && mg.url.length() != 0) {
                        GfxUtil.openUrl(mg.url);
                    }
                    active = false;
                    break;
                default:
                    mg.reset();
                    active = true;
                    break;
            }

            moreGamesActive = active;
        }
    }

    public static void tickMoreGames() {
        if (moreGames != null) {
            bl mg = moreGames;
            // pauseTimer counts down by 80 while it is positive or there are no texts; after that,
            // scrollTicks advances only when the texts are taller than the clip area.
            if (mg.texts == null || mg.pauseTimer > 0) {
                mg.pauseTimer -= 80;
            } else if (mg.texts.length * GfxUtil.lineHeight(1) > mg.clipH) {
                mg.scrollTicks++;
            }
        }

    }

    public static void disposeMoreGames() {
        if (moreGames != null) {
            moreGames.reset();
        }
    }

    /**
     * Fills with game colours, switching to operator or fallback colours on the operator entry. It
     * draws the icon, loops the text lines inside the clip, draws side slices of bgImage when
     * there is more than one entry, and draws the bottom-left and bottom-right cells or their text
     * fallbacks.
     */
    public static void paintMoreGames(Graphics g) {
        if (moreGames != null) {

            bl mg = moreGames;

            GfxUtil.resetClip(g);
            GfxUtil.setBackground(g, mg.colors[0]);
            g.setColor(mg.colors[1]);

            if (!mg.hideAll) {
                if (mg.getGameProp("moregames.operator.name") == null || mg.index != mg.gameCount) {
                    if (mg.icon != null) {
                        g.drawImage(mg.icon, GfxUtil.screenWidth >> 1, 5, 17);
                    }
                } else if (mg.platformRequest) {
                    GfxUtil.setBackground(g, mg.colors[2]);
                    g.setColor(mg.colors[3]);

                    if (mg.icon != null) {
                        g.drawImage(mg.icon, GfxUtil.screenWidth, GfxUtil.screenHeight - mg.sideH, 40);
                    }
                } else {
                    GfxUtil.setBackground(g, mg.colors[4]);
                    g.setColor(mg.colors[5]);

                    if (mg.icon != null) {
                        g.drawImage(mg.icon, GfxUtil.screenWidth, GfxUtil.screenHeight - mg.sideH, 40);
                    }
                }
            }

            int y;
            if (mg.texts != null && mg.texts.length > 0) {
                int h = GfxUtil.lineHeight(1);
                int pHeight = mg.texts.length + 2;

                y = mg.clipY - mg.scrollTicks % h;
                int ndx = mg.scrollTicks / h % pHeight;

                g.setClip(mg.clipX, mg.clipY, mg.clipW, mg.clipH);
                g.setFont(GfxUtil.getFont(1));

                for (int i = 0; i < pHeight; i++) {
                    if (ndx < mg.texts.length) {
                        GfxUtil.drawText(g, GfxUtil.screenWidth >> 1, y, mg.texts[ndx], 1, 17, 0, mg.colors[1], 0);
                    }

                    y += h;
                    if (++ndx >= pHeight) {
                        ndx = 0;
                    }
                }

            }

            // hasLink decides whether the bottom-left cell or the visit text is drawn.
            int hasLink = 0;

            if (mg.getGameProp(new StringBuffer().append("moregames.game.").append(mg.index).append(".link").toString()) != null) {
                hasLink = 1;
            }

            if (mg.getGameProp("moregames.operator.link") != null && mg.index == mg.gameCount) {
                if (mg.platformRequest) {
                    hasLink = 1;
                } else {
                    hasLink = 0;
                }
            }

            if (mg.hideAll && !mg.platformRequest) {
                hasLink = 0;
            }

            // y is reused as the entry count; with hooked images only named entries from 0 to
            // gameCount are counted.
            y = mg.gameCount;
            if (mg.hookImages) {
                y = 0;
                for (int l = 0; l <= mg.gameCount; l++) {
                    if (mg.gameNameAt(l) != null) {
                        y++;
                    }
                }

            }

            if (mg.bgImage != null && y > 1 && mg.gameCount > 1 && !mg.hideAll) {
                g.setClip(0, 0, mg.sideW, GfxUtil.screenHeight);
                // Each side edge shows a slice sideW wide, chosen by shifting bgImage left by 5
                // and by 4 times sideW.
                g.drawImage(mg.bgImage, -(5 * mg.sideW), (GfxUtil.screenHeight >> 1) - (mg.sideH >> 1), 20);

                g.setClip(GfxUtil.screenWidth - mg.sideW, 0, mg.sideW, GfxUtil.screenHeight);
                g.drawImage(mg.bgImage, GfxUtil.screenWidth - mg.sideW - (4 * mg.sideW), (GfxUtil.screenHeight >> 1) - (mg.sideH >> 1), 20);
            }

            if (hasLink != 0 && mg.bgImage != null) {
                g.setClip(0, GfxUtil.screenHeight - mg.sideH, mg.sideW, mg.sideH);
                g.drawImage(mg.bgImage, 0 * mg.sideW, GfxUtil.screenHeight - mg.sideH, 20);
            } else if (hasLink != 0 && mg.bgImage == null && mg.visitText != null) {
                g.setClip(0, GfxUtil.screenHeight - mg.sideH, GfxUtil.screenWidth, mg.sideH);
                g.drawString(mg.visitText, 0, GfxUtil.screenHeight, 36);
            }

            if (mg.bgImage != null) {
                g.setClip(GfxUtil.screenWidth - mg.sideW, GfxUtil.screenHeight - mg.sideH, mg.sideW, mg.sideH);
                g.drawImage(mg.bgImage, GfxUtil.screenWidth - mg.sideW - (1 * mg.sideW), GfxUtil.screenHeight - mg.sideH, 20);
            } else if (mg.backText != null) {
                g.setClip(0, GfxUtil.screenHeight - mg.sideH, GfxUtil.screenWidth, mg.sideH);
                g.drawString(mg.backText, GfxUtil.screenWidth, GfxUtil.screenHeight, 40);
            }

        }

    }

    /**
     * Keys 7 and 8 act differently while hideAll is set. Otherwise keys 3 and 4 cycle the index, 7
     * opens or reports, and 8 drops the images and deactivates. An unhandled key 8 still
     * deactivates an active component.
     */
    public static boolean handleMoreGamesKey(int key) {
        if (moreGames == null) {
            return false;
        }

        bl mg = moreGames;
        boolean handled = false;

        if (mg.hideAll) {
            switch (key) {
                case 7:
                    if (mg.platformRequest) {
                        mg.openGame(mg.index);
                        handled = true;
                        break;
                    }
                    break;
                case 8:
                    mg.clipH = 0;
                    mg.clipY = mg.clipW = mg.clipX = mg.clipH;
                    mg.texts = null;
                    mg.hideAll = false;
                    mg.reset();
                    handled = true;
                    break;
            }

        } else {
            switch (key) {
                case 3:
                    if (mg.hookImages) {
                        // Steps backward past unnamed entries; going below 0 restarts at gameCount
                        // + 1.
                        while (mg.gameNameAt(--mg.index) == null) {
                            if (mg.index < 0) {
                                mg.index = mg.gameCount + 1;
                            }
                        }
                    } else {
                        // Without hooked images the index cycles from 1 to gameCount, wrapping at
                        // either end.
                        if (mg.index > 1) {
                            mg.index--;
                        } else {
                            mg.index = mg.gameCount;
                        }
                    }

                    mg.reset();
                    handled = true;
                    break;
                case 4:
                    if (mg.hookImages) {
                        while (mg.gameNameAt(++mg.index) == null) {
                            if (mg.index > mg.gameCount) {
                                mg.index = 0;
                            }
                        }
                    } else {
                        if (mg.index < mg.gameCount) {
                            mg.index++;
                        } else {
                            mg.index = 1;
                        }
                    }

                    mg.reset();
                    handled = true;
                    break;
                case 7:
                    if (mg.gameCount > 0) {
                        // When the operator is the only entry, it opens or shows the exit message
                        // only if platformRequest is set.
                        if (mg.getGameProp("moregames.operator.name") != null && mg.gameCount == 1) {
                            if (!mg.platformRequest) {
                                handled = true;
                                break;
                            }

                            if (mg.exitApp) {
                                mg.showMessage(mg.getGameProp("moregames.text.exitapp"));
                            } else {
                                mg.openGame(mg.index);
                            }
                        } else if (mg.platformRequest) {
                            if (mg.exitApp) {
                                mg.showMessage(mg.getGameProp("moregames.text.exitapp"));
                            } else {
                                mg.openGame(mg.index);
                            }
                        } else if (mg.getGameProp("moregames.operator.name") == null || mg.gameCount != mg.index) {
                            mg.showMessage(mg.getGameProp("moregames.text.nobrowser"));
                        }
                    }
                    handled = true;
                    break;
                case 8:
                    mg.icon = null;
                    mg.bgImage = null;

                    moreGamesActive = false;
                    handled = true;
                    break;
            }

        }

        // Key 8 still closes an active component when nothing above handled it.
        if (!handled) {
            if (moreGames != null && key == 8 && moreGamesActive) {
                moreGamesActive = false;
                handled = true;
            }
        }
        return handled;
    }
}
