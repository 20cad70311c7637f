/*
 * A process-wide mutable logging switch that stays false until something sets it.
 */
package config

object CompressConfig {
    var showLog = false
}
