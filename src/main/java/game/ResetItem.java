package game;

/** A screen definition entry that takes no space and draws nothing. */
public final class ResetItem extends Widget
{
}
