package game;

/** A help page laid over the current screen; its right soft key closes it. */
public final class HelpScreen extends ListScreen
{
}
