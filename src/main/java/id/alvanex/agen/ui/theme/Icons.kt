package id.alvanex.agen.ui.theme

/*
 * Placeholder icon table for [SpIcon]: no icon art ships with the project, so every icon name the
 * screens use is drawn as one plain solid geometric shape on the 960-unit viewport. The shape
 * only tells icons apart roughly (back points left, send points right, warnings point up, ...).
 */

private const val CIRCLE = "M480,120 A360,360 0 1,1 479.9,120 Z"
private const val SQUARE = "M180,180 H780 V780 H180 Z"
private const val TRIANGLE_UP = "M480,120 L840,820 H120 Z"
private const val TRIANGLE_DOWN = "M120,140 H840 L480,840 Z"
private const val TRIANGLE_LEFT = "M120,480 L820,120 V840 Z"
private const val TRIANGLE_RIGHT = "M840,480 L140,120 V840 Z"
private const val DIAMOND = "M480,100 L860,480 L480,860 L100,480 Z"
private const val BAR = "M120,380 H840 V580 H120 Z"
private const val PILLAR = "M380,120 H580 V840 H380 Z"
private const val PLUS = "M400,120 H560 V400 H840 V560 H560 V840 H400 V560 H120 V400 H400 Z"
private const val HEXAGON = "M480,100 L810,290 V670 L480,860 L150,670 V290 Z"
private const val WIDE = "M100,260 H860 V700 H100 Z"

/** Icon name -> path data (placeholder shapes, see the top of this file). */
val ICON_PATHS: Map<String, String> = mapOf(
    "account_balance_wallet" to WIDE,
    "account_circle" to CIRCLE,
    "arrow_back" to TRIANGLE_LEFT,
    "arrow_circle_down" to TRIANGLE_DOWN,
    "block" to CIRCLE,
    "bolt" to DIAMOND,
    "call" to PILLAR,
    "campaign" to TRIANGLE_RIGHT,
    "chat" to WIDE,
    "check" to TRIANGLE_DOWN,
    "close" to DIAMOND,
    "cloud_off" to HEXAGON,
    "commission" to HEXAGON,
    "contacts" to SQUARE,
    "content_copy" to SQUARE,
    "deposit" to TRIANGLE_DOWN,
    "description" to SQUARE,
    "devices" to PILLAR,
    "edit" to DIAMOND,
    "error" to TRIANGLE_UP,
    "group" to HEXAGON,
    "groups" to HEXAGON,
    "help" to CIRCLE,
    "history" to CIRCLE,
    "home" to SQUARE,
    "hourglass_top" to TRIANGLE_DOWN,
    "info" to CIRCLE,
    "inventory_2" to SQUARE,
    "lock" to SQUARE,
    "lock_reset" to SQUARE,
    "logout" to TRIANGLE_RIGHT,
    "markup" to TRIANGLE_UP,
    "menu" to BAR,
    "notifications" to TRIANGLE_UP,
    "person_add" to PLUS,
    "person_off" to CIRCLE,
    "pin" to SQUARE,
    "receipt_long" to PILLAR,
    "redeem" to HEXAGON,
    "refresh" to CIRCLE,
    "replay" to CIRCLE,
    "schedule" to CIRCLE,
    "search" to CIRCLE,
    "sell" to DIAMOND,
    "send" to TRIANGLE_RIGHT,
    "settings" to HEXAGON,
    "share" to TRIANGLE_RIGHT,
    "smartphone" to PILLAR,
    "sms" to WIDE,
    "south_west" to TRIANGLE_DOWN,
    "storefront" to WIDE,
    "support_agent" to CIRCLE,
    "swap_horiz" to BAR,
    "sync_alt" to BAR,
    "task_alt" to TRIANGLE_DOWN,
    "timer" to CIRCLE,
    "touch_app" to PLUS,
    "transfer" to TRIANGLE_RIGHT,
    "trx" to SQUARE,
    "warning" to TRIANGLE_UP,
    "wifi" to TRIANGLE_UP,
    "wifi_off" to TRIANGLE_DOWN,
)
