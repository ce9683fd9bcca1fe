package t3.utils.uuid.types;

/** How a legacy binary UUID (subtype 3) is shown: decoded in the C#, Java or Python driver's byte order, or raw. */
public enum UuidType
{
    CSUUID, JUUID, PYUUID, RAW
}
