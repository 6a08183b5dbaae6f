-- Sample tables for the README's runs against PostgreSQL (database shop, user jxtr).
CREATE TABLE customers(id INT PRIMARY KEY, name VARCHAR(30), city VARCHAR(30));
CREATE TABLE orders(id INT PRIMARY KEY, cust_id INT REFERENCES customers, ordered TIMESTAMP, note VARCHAR(30));
INSERT INTO customers VALUES (1,'Ann','Oslo'),(2,'Bob',NULL);
INSERT INTO orders VALUES (10,1,'2024-01-02 03:04:05','first'),(11,1,'2024-02-03 04:05:06',NULL),(12,2,'2024-03-04 05:06:07','gift');
