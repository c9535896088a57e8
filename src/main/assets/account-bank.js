// { "framework": "Vue" }
module.exports = { page: "account-bank" };
