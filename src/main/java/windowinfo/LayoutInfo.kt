package windowinfo

/** A window's layout: the display features, such as folds, that cross it. */
class LayoutInfo(val displayFeatures: List<Any>)
