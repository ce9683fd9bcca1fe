package t3.dataman.gui.registration;

/** A part of the registration wizard that owns the actions of its links. */
interface RegistrationComponent {
}
