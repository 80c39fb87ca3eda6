package org.dorreto.isys.system.web.html;

// thrown when s.b. an open or close tag but none exists, or of wrong
// type
class NoSuchTagException extends Exception {

}
