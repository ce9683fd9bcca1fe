package t3.utils;

import java.util.HashMap;

/** Named values kept together, such as a control's "state" data. */
public class PropertyMap extends HashMap<String, Object>
{}
