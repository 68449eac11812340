package examples.text

/** Greetings for the example services. */
class Greetings {

    static String greet(String name) {
        "Hello, ${name ?: 'World'}!"
    }
}
