declare function local:square($x as xs:integer) as xs:integer { $x * $x };
<squares>{ for $i in 1 to 3 return <n>{ local:square($i) }</n> }</squares>
