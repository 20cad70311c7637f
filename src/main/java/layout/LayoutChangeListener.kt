package layout

import java.util.function.Consumer
import windowinfo.LayoutInfo

/** Hands each new window layout to consumer. */
class LayoutChangeListener(val consumer: Consumer<LayoutInfo>)
