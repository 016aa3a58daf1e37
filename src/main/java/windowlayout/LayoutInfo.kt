package windowlayout

/** A window's layout information. */
class LayoutInfo
