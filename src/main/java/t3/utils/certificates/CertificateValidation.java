package t3.utils.certificates;

// How the server's certificate is checked: against the system's trusted ones, a CA file, or not at all.
public enum CertificateValidation
{
    SYSTEM, FROM_FILE, ACCEPT_ANY
}
