package shop;

/** Only a method parameter: a data interface */
public interface Payment {
	int charge(int amount);
}
