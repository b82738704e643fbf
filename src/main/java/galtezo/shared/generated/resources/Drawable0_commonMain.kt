/*
 * Declares one handle per image as extension properties on Res.drawable, plus a function that
 * lists them all by plain name. Each property is built lazily: the first read creates a
 * DrawableResource with a "drawable:" id and one file path under the MD prefix, and later reads
 * return that same instance. The collector at the end reads every property and puts it into a map
 * the caller supplies, keyed by the bare name. A string name can then be looked up in that map and
 * gives the same instance as reading the property directly. A new image only appears in the map if
 * it gets both a property and a matching put line, with the name spelled the same in the property,
 * id, path and key.
 */
package galtezo.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Path prefix shared by every item below. For example, aras_hello resolves to
 * composeResources/galtezo.shared.generated.resources/drawable/aras_hello.png. Changing it
 * moves every lookup at once, so it has to match where the files actually sit.
 */
private const val MD: String = "composeResources/galtezo.shared.generated.resources/"
  
/**
 * Every property below has this shape. Kotlin's lazy defaults to synchronized mode, so even if
 * several threads make the first read at once, only one DrawableResource is built. The id is
 * "drawable:" followed by the property name. The set holds exactly one ResourceItem, and its empty
 * first set means the item carries no qualifiers. The same file is therefore used whatever the
 * locale, theme or density.
 */
internal val Res.drawable.aras_celebrate: DrawableResource by 
      lazy { DrawableResource("drawable:aras_celebrate", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_celebrate.png", -1, -1),
        )) }

internal val Res.drawable.aras_encourage: DrawableResource by 
      lazy { DrawableResource("drawable:aras_encourage", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_encourage.png", -1, -1),
        )) }

internal val Res.drawable.aras_hello: DrawableResource by 
      lazy { DrawableResource("drawable:aras_hello", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_hello.png", -1, -1),
        )) }

internal val Res.drawable.aras_pointing: DrawableResource by 
      lazy { DrawableResource("drawable:aras_pointing", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_pointing.png", -1, -1),
        )) }

internal val Res.drawable.aras_proud: DrawableResource by 
      lazy { DrawableResource("drawable:aras_proud", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_proud.png", -1, -1),
        )) }

internal val Res.drawable.aras_surprised: DrawableResource by 
      lazy { DrawableResource("drawable:aras_surprised", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_surprised.png", -1, -1),
        )) }

internal val Res.drawable.aras_thinking: DrawableResource by 
      lazy { DrawableResource("drawable:aras_thinking", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_thinking.png", -1, -1),
        )) }

/**
 * aras_warning closes the aras group of eight. Every later name group repeats the same eight
 * suffixes in the same order: celebrate, encourage, hello, pointing, proud, surprised, thinking,
 * warning.
 */
internal val Res.drawable.aras_warning: DrawableResource by 
      lazy { DrawableResource("drawable:aras_warning", setOf(
          ResourceItem(setOf(), "${MD}drawable/aras_warning.png", -1, -1),
        )) }

/**
 * This is the only entry that points at an .xml file, and the only one whose file name differs
 * from its property name. The file is compose-multiplatform.xml with a hyphen, while the property
 * and id use compose_multiplatform with an underscore. If it is renamed, the path string must
 * still match the file on disk. It sits between the aras and erol groups because the names run in
 * alphabetical order.
 */
internal val Res.drawable.compose_multiplatform: DrawableResource by 
      lazy { DrawableResource("drawable:compose_multiplatform", setOf(
          ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
        )) }

/**
 * From here on, each group is eight properties for one name prefix. Six prefixes times eight gives
 * 48, and compose_multiplatform brings the total to 49. That matches the 49 put calls in the
 * collector, so a property added without a put line can still be read directly but is missing from
 * the map.
 */
internal val Res.drawable.erol_celebrate: DrawableResource by 
      lazy { DrawableResource("drawable:erol_celebrate", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_celebrate.png", -1, -1),
        )) }

internal val Res.drawable.erol_encourage: DrawableResource by 
      lazy { DrawableResource("drawable:erol_encourage", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_encourage.png", -1, -1),
        )) }

internal val Res.drawable.erol_hello: DrawableResource by 
      lazy { DrawableResource("drawable:erol_hello", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_hello.png", -1, -1),
        )) }

internal val Res.drawable.erol_pointing: DrawableResource by 
      lazy { DrawableResource("drawable:erol_pointing", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_pointing.png", -1, -1),
        )) }

internal val Res.drawable.erol_proud: DrawableResource by 
      lazy { DrawableResource("drawable:erol_proud", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_proud.png", -1, -1),
        )) }

internal val Res.drawable.erol_surprised: DrawableResource by 
      lazy { DrawableResource("drawable:erol_surprised", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_surprised.png", -1, -1),
        )) }

internal val Res.drawable.erol_thinking: DrawableResource by 
      lazy { DrawableResource("drawable:erol_thinking", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_thinking.png", -1, -1),
        )) }

internal val Res.drawable.erol_warning: DrawableResource by 
      lazy { DrawableResource("drawable:erol_warning", setOf(
          ResourceItem(setOf(), "${MD}drawable/erol_warning.png", -1, -1),
        )) }

internal val Res.drawable.selma_celebrate: DrawableResource by 
      lazy { DrawableResource("drawable:selma_celebrate", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_celebrate.png", -1, -1),
        )) }

internal val Res.drawable.selma_encourage: DrawableResource by 
      lazy { DrawableResource("drawable:selma_encourage", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_encourage.png", -1, -1),
        )) }

internal val Res.drawable.selma_hello: DrawableResource by 
      lazy { DrawableResource("drawable:selma_hello", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_hello.png", -1, -1),
        )) }

internal val Res.drawable.selma_pointing: DrawableResource by 
      lazy { DrawableResource("drawable:selma_pointing", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_pointing.png", -1, -1),
        )) }

internal val Res.drawable.selma_proud: DrawableResource by 
      lazy { DrawableResource("drawable:selma_proud", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_proud.png", -1, -1),
        )) }

internal val Res.drawable.selma_surprised: DrawableResource by 
      lazy { DrawableResource("drawable:selma_surprised", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_surprised.png", -1, -1),
        )) }

internal val Res.drawable.selma_thinking: DrawableResource by 
      lazy { DrawableResource("drawable:selma_thinking", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_thinking.png", -1, -1),
        )) }

internal val Res.drawable.selma_warning: DrawableResource by 
      lazy { DrawableResource("drawable:selma_warning", setOf(
          ResourceItem(setOf(), "${MD}drawable/selma_warning.png", -1, -1),
        )) }

internal val Res.drawable.seyma_celebrate: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_celebrate", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_celebrate.png", -1, -1),
        )) }

internal val Res.drawable.seyma_encourage: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_encourage", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_encourage.png", -1, -1),
        )) }

internal val Res.drawable.seyma_hello: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_hello", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_hello.png", -1, -1),
        )) }

internal val Res.drawable.seyma_pointing: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_pointing", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_pointing.png", -1, -1),
        )) }

internal val Res.drawable.seyma_proud: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_proud", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_proud.png", -1, -1),
        )) }

internal val Res.drawable.seyma_surprised: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_surprised", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_surprised.png", -1, -1),
        )) }

internal val Res.drawable.seyma_thinking: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_thinking", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_thinking.png", -1, -1),
        )) }

internal val Res.drawable.seyma_warning: DrawableResource by 
      lazy { DrawableResource("drawable:seyma_warning", setOf(
          ResourceItem(setOf(), "${MD}drawable/seyma_warning.png", -1, -1),
        )) }

/**
 * The name is written without accents in the property, the id and the path alike. The path is used
 * exactly as written, so it has to match the file name on disk character for character.
 */
internal val Res.drawable.sule_celebrate: DrawableResource by 
      lazy { DrawableResource("drawable:sule_celebrate", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_celebrate.png", -1, -1),
        )) }

internal val Res.drawable.sule_encourage: DrawableResource by 
      lazy { DrawableResource("drawable:sule_encourage", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_encourage.png", -1, -1),
        )) }

internal val Res.drawable.sule_hello: DrawableResource by 
      lazy { DrawableResource("drawable:sule_hello", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_hello.png", -1, -1),
        )) }

internal val Res.drawable.sule_pointing: DrawableResource by 
      lazy { DrawableResource("drawable:sule_pointing", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_pointing.png", -1, -1),
        )) }

internal val Res.drawable.sule_proud: DrawableResource by 
      lazy { DrawableResource("drawable:sule_proud", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_proud.png", -1, -1),
        )) }

internal val Res.drawable.sule_surprised: DrawableResource by 
      lazy { DrawableResource("drawable:sule_surprised", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_surprised.png", -1, -1),
        )) }

internal val Res.drawable.sule_thinking: DrawableResource by 
      lazy { DrawableResource("drawable:sule_thinking", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_thinking.png", -1, -1),
        )) }

internal val Res.drawable.sule_warning: DrawableResource by 
      lazy { DrawableResource("drawable:sule_warning", setOf(
          ResourceItem(setOf(), "${MD}drawable/sule_warning.png", -1, -1),
        )) }

internal val Res.drawable.yigit_celebrate: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_celebrate", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_celebrate.png", -1, -1),
        )) }

internal val Res.drawable.yigit_encourage: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_encourage", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_encourage.png", -1, -1),
        )) }

internal val Res.drawable.yigit_hello: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_hello", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_hello.png", -1, -1),
        )) }

internal val Res.drawable.yigit_pointing: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_pointing", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_pointing.png", -1, -1),
        )) }

internal val Res.drawable.yigit_proud: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_proud", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_proud.png", -1, -1),
        )) }

internal val Res.drawable.yigit_surprised: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_surprised", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_surprised.png", -1, -1),
        )) }

internal val Res.drawable.yigit_thinking: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_thinking", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_thinking.png", -1, -1),
        )) }

/**
 * This is the last property. None of these lazy blocks runs until something reads the property,
 * either directly or through the collector below.
 */
internal val Res.drawable.yigit_warning: DrawableResource by 
      lazy { DrawableResource("drawable:yigit_warning", setOf(
          ResourceItem(setOf(), "${MD}drawable/yigit_warning.png", -1, -1),
        )) }

/**
 * Fills the caller's map with one entry per property, 49 in all, and returns nothing. The caller
 * reads the map afterwards. Calling it has to be opted into through InternalResourceApi. Each put
 * reads its property, so one call builds every handle that has not been built yet. put replaces
 * any value already stored under the same key, so calling it twice on one map still leaves 49
 * entries pointing at the same instances. Keys already in the map under other names are left
 * untouched.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // The map key is the bare name, while the resource's own id is drawable:aras_celebrate. A lookup
  // by key and a comparison by id therefore differ by that prefix.
  map.put("aras_celebrate", Res.drawable.aras_celebrate)
  map.put("aras_encourage", Res.drawable.aras_encourage)
  map.put("aras_hello", Res.drawable.aras_hello)
  map.put("aras_pointing", Res.drawable.aras_pointing)
  map.put("aras_proud", Res.drawable.aras_proud)
  map.put("aras_surprised", Res.drawable.aras_surprised)
  map.put("aras_thinking", Res.drawable.aras_thinking)
  map.put("aras_warning", Res.drawable.aras_warning)
  // The key uses the underscore form, like the property, not the hyphenated file name. A lookup
  // for "compose-multiplatform" finds nothing in this map.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("erol_celebrate", Res.drawable.erol_celebrate)
  map.put("erol_encourage", Res.drawable.erol_encourage)
  map.put("erol_hello", Res.drawable.erol_hello)
  map.put("erol_pointing", Res.drawable.erol_pointing)
  map.put("erol_proud", Res.drawable.erol_proud)
  map.put("erol_surprised", Res.drawable.erol_surprised)
  map.put("erol_thinking", Res.drawable.erol_thinking)
  map.put("erol_warning", Res.drawable.erol_warning)
  map.put("selma_celebrate", Res.drawable.selma_celebrate)
  map.put("selma_encourage", Res.drawable.selma_encourage)
  map.put("selma_hello", Res.drawable.selma_hello)
  map.put("selma_pointing", Res.drawable.selma_pointing)
  map.put("selma_proud", Res.drawable.selma_proud)
  map.put("selma_surprised", Res.drawable.selma_surprised)
  map.put("selma_thinking", Res.drawable.selma_thinking)
  map.put("selma_warning", Res.drawable.selma_warning)
  map.put("seyma_celebrate", Res.drawable.seyma_celebrate)
  map.put("seyma_encourage", Res.drawable.seyma_encourage)
  map.put("seyma_hello", Res.drawable.seyma_hello)
  map.put("seyma_pointing", Res.drawable.seyma_pointing)
  map.put("seyma_proud", Res.drawable.seyma_proud)
  map.put("seyma_surprised", Res.drawable.seyma_surprised)
  map.put("seyma_thinking", Res.drawable.seyma_thinking)
  map.put("seyma_warning", Res.drawable.seyma_warning)
  map.put("sule_celebrate", Res.drawable.sule_celebrate)
  map.put("sule_encourage", Res.drawable.sule_encourage)
  map.put("sule_hello", Res.drawable.sule_hello)
  map.put("sule_pointing", Res.drawable.sule_pointing)
  map.put("sule_proud", Res.drawable.sule_proud)
  map.put("sule_surprised", Res.drawable.sule_surprised)
  map.put("sule_thinking", Res.drawable.sule_thinking)
  map.put("sule_warning", Res.drawable.sule_warning)
  // This starts the yigit group, the last of the six prefixes. Like every group above, it adds
  // eight keys, one per pose suffix.
  map.put("yigit_celebrate", Res.drawable.yigit_celebrate)
  map.put("yigit_encourage", Res.drawable.yigit_encourage)
  map.put("yigit_hello", Res.drawable.yigit_hello)
  map.put("yigit_pointing", Res.drawable.yigit_pointing)
  map.put("yigit_proud", Res.drawable.yigit_proud)
  map.put("yigit_surprised", Res.drawable.yigit_surprised)
  map.put("yigit_thinking", Res.drawable.yigit_thinking)
  // This is the final put. After it returns, the map holds every handle this file declares. Any
  // name not listed here, such as a misspelled pose, comes back from a map lookup as null.
  map.put("yigit_warning", Res.drawable.yigit_warning)
}
